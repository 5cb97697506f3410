/*
 * Retry hook that resumes a GoogleApiClientImpl if the client still exists and its resuming flag
 * is set, checked under the client's lock.
 */
package internal;

import androidx.activity.result.RetryCallback;

import java.lang.ref.WeakReference;

public final class WeakClientCallback extends RetryCallback {
    public final WeakReference<GoogleApiClientImpl> clientRef;

    public WeakClientCallback(GoogleApiClientImpl googleApiClientImpl) {
        // A weak reference lets the client be collected while this callback lives, and onRetry
        // then returns without doing any work.
        this.clientRef = new WeakReference<>(googleApiClientImpl);
    }

    @Override
    public final void onRetry() {
        GoogleApiClientImpl googleApiClientImpl = this.clientRef.get();
        if (googleApiClientImpl == null) {
            return;
        }
        googleApiClientImpl.lock.lock();
        try {
            if (googleApiClientImpl.resuming) {
                googleApiClientImpl.resume();
            }
        } finally {
            googleApiClientImpl.lock.unlock();
        }
    }
}
