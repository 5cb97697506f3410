/*
 * Stand-in for the sign-in service's SignInResponse, not the real one: the answer a sign-in
 * completes with.
 */
package remote;

public class SignInResponse {
}
