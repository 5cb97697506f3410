/*
 * Stand-in for the sign-in service's ResultCallbacks, not the real one: the dispatcher that is also
 * told of connection failures.
 */
package internal;

import common.ConnectionResult;

public interface ResultCallbacks extends ResultDispatcher {
    void handleConnectionFailure(ConnectionResult connectionResult);
}
