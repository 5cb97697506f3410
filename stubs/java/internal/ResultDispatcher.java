/*
 * Stand-in for the sign-in service's result dispatcher, not the real one: SignInClientImpl's
 * responses are handed to it (by tasks.ResponseRunnable on the handler's thread).
 */
package internal;

import remote.SignInResponse;

public interface ResultDispatcher {
    void dispatch(SignInResponse response);
}
