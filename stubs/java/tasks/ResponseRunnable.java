/*
 * Stand-in for the sign-in service's response task, not the real one: what SignInClientImpl posts
 * to its handler's thread when a sign-in completes.
 */
package tasks;

import internal.SignInClientImpl;
import remote.SignInResponse;

public final class ResponseRunnable implements Runnable {

    public ResponseRunnable(int kind, SignInClientImpl client, SignInResponse response) {
    }

    @Override
    public void run() {
    }
}
