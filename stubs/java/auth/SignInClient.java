/*
 * Stand-in for the sign-in service's SignInClient, not the real one: what SignInClientImpl starts
 * a sign-in on and disconnects.
 */
package auth;

import remote.BaseSignInCallbacks;

public interface SignInClient {
    void signIn(BaseSignInCallbacks callbacks);

    void disconnect();
}
