package internal;

import common.ConnectionResult;

/**
 * Receives a connection failure together with its ConnectionResult.
 */
public interface ResultListener {
    void onConnectionFailed(ConnectionResult connectionResult);
}
