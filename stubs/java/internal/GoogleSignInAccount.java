/*
 * Stand-in for the sign-in service's GoogleSignInAccount, not the real one: it only tells whether
 * the signed-in account is connected.
 */
package internal;

public interface GoogleSignInAccount {
    boolean isConnected();
}
