/*
 * Stand-in for the sign-in service's handler, not the real one: a plain Handler on the given looper.
 */
package handlers;

import android.os.Handler;
import android.os.Looper;

public class GmsHandler extends Handler {
    public GmsHandler(Looper looper) {
        super(looper);
    }
}
