/*
 * Stand-in for the sign-in service's GoogleApiClientImpl, not the real one: it keeps only the
 * connection state that ClientHandler, WeakClientCallback and SignOutResultCallback read and change.
 */
package internal;

import android.content.Context;

import api.GoogleApiClient;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class GoogleApiClientImpl implements GoogleApiClient {
    public final Lock lock = new ReentrantLock();
    public final Context context;
    public GoogleSignInAccount signInAccountInfo;
    /** Set by connect() until resume() completes the connection. */
    public boolean resuming;
    public boolean connected;

    public GoogleApiClientImpl(Context context) {
        this.context = context;
    }

    /** A client that is not connected may resume. */
    public boolean shouldResume() {
        return !this.connected;
    }

    public void resume() {
        this.resuming = false;
        this.connected = true;
    }

    public void connect() {
        this.resuming = true;
    }

    @Override
    public void disconnect() {
        this.resuming = false;
        this.connected = false;
    }
}
