/*
 * Stand-in for the sign-in service's ResultCallbacks, not the real one: the result handler that is
 * told of connection failures.
 */
package internal;

import com.google.android.gms.common.ConnectionResult;

public interface ResultCallbacks {
    void handleConnectionFailure(ConnectionResult connectionResult);
}
