/*
 * Callback that receives the ConnectionResult when a connection attempt fails.
 */
package internal;

import com.google.android.gms.common.ConnectionResult;

public interface ResultListener {
    void onConnectionFailed(ConnectionResult connectionResult);
}
