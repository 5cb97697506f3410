/*
 * Stand-in for the sign-in service's ResultHolder, not the real one: it keeps the last status set
 * on it for whoever waits on the sign-out.
 */
package internal;

import com.google.android.gms.common.api.Status;

public class ResultHolder {
    public Status result;

    public void setResult(Status result) {
        this.result = result;
    }
}
