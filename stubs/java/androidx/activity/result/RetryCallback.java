/*
 * Stand-in for the sign-in service's retry callback, not the real one (no androidx library has a
 * RetryCallback): told when a pending attempt may be retried.
 */
package androidx.activity.result;

public abstract class RetryCallback {
    public abstract void onRetry();
}
