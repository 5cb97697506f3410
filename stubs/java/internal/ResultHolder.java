/*
 * Stand-in for the sign-in service's ResultHolder, not the real one: it is given the sign-out's
 * status for whoever waits on the sign-out.
 */
package internal;

import com.google.android.gms.common.api.Status;

public interface ResultHolder {
    void setResult(Status result);
}
