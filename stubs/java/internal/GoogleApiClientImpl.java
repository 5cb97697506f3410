/*
 * Stand-in for the sign-in service's GoogleApiClientImpl, not the real one: it keeps only the
 * connection state that ClientHandler, WeakClientCallback and SignOutResultCallback read and change.
 */
package internal;

import android.content.Context;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public abstract class GoogleApiClientImpl {
    public final Lock lock = new ReentrantLock();
    public final Context context;
    public GoogleSignInAccount signInAccountInfo;
    public boolean resuming;

    public GoogleApiClientImpl(Context context) {
        this.context = context;
    }

    public abstract boolean shouldResume();

    public abstract void resume();

    public abstract void connect();

    public abstract void disconnect();
}
