/*
 * Stand-in for the sign-in service's Clock, not the real one: SignInClientImpl only keeps one.
 */
package auth;

public interface Clock {
}
