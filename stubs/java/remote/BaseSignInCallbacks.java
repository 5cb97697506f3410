/*
 * Stand-in for the sign-in service's sign-in callbacks, not the real one: told when a sign-in
 * completes.
 */
package remote;

public abstract class BaseSignInCallbacks {
    public abstract void onSignInComplete(SignInResponse response);
}
