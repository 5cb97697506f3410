/*
 * Stand-in for the sign-in service's response task, not the real one: run on the handler's thread,
 * it hands a sign-in response to the client's result dispatcher.
 */
package tasks;

import internal.SignInClientImpl;
import remote.SignInResponse;

public final class ResponseRunnable implements Runnable {
    public final SignInClientImpl client;
    public final SignInResponse response;

    /** Kind 1 (the only one posted) delivers a sign-in response. */
    public ResponseRunnable(int kind, SignInClientImpl client, SignInResponse response) {
        this.client = client;
        this.response = response;
    }

    @Override
    public void run() {
        this.client.resultHandler.dispatch(this.response);
    }
}
