/*
 * Dispatches messages from the client's looper into resume checks on GoogleApiClientImpl. Message
 * 1 resumes when shouldResume() agrees, message 2 resumes only while the resuming flag is set, and
 * any other id is logged and dropped.
 */
package internal;

import android.os.Looper;
import android.os.Message;
import android.util.Log;

import handlers.GmsHandler;

public final class ClientHandler extends GmsHandler {
    public final GoogleApiClientImpl client;

    public ClientHandler(GoogleApiClientImpl googleApiClientImpl, Looper looper) {
        super(looper);
        this.client = googleApiClientImpl;
    }

    @Override
    public final void handleMessage(Message message) {
        int i = message.what;
        if (i != 1) {
            if (i != 2) {
                // Capacity 31 fits the 20-character prefix plus the longest int text, which is 11
                // characters, as in -2147483648.
                StringBuilder sb = new StringBuilder(31);
                sb.append("Unknown message id: ");
                sb.append(i);
                Log.w("GoogleApiClientImpl", sb.toString());
                return;
            }
            GoogleApiClientImpl googleApiClientImpl = this.client;
            // The flag check and resume run under the client's lock, so the flag cannot change
            // between the check and the resume call.
            googleApiClientImpl.lock.lock();
            try {
                if (googleApiClientImpl.resuming) {
                    googleApiClientImpl.resume();
                }
                return;
            } finally {
                googleApiClientImpl.lock.unlock();
            }
        }
        GoogleApiClientImpl googleApiClientImpl = this.client;
        googleApiClientImpl.lock.lock();
        try {
            if (googleApiClientImpl.shouldResume()) {
                googleApiClientImpl.resume();
            }
        } finally {
            googleApiClientImpl.lock.unlock();
        }
    }
}
