/*
 * Stand-in for the sign-in service's GoogleApiClient, not the real one: a client that can be
 * disconnected, and the connection callbacks SignInClientImpl implements.
 */
package api;

import android.os.Bundle;

import common.ConnectionResult;

public interface GoogleApiClient {
    void disconnect();

    interface ConnectionCallbacks {
        void onConnected(Bundle bundle);

        void onConnectionSuspended(int cause);
    }

    interface ConnectionFailedListener {
        void onConnectionFailed(ConnectionResult connectionResult);
    }
}
