/*
 * Stand-in for the sign-in service's result dispatcher, not the real one: the type of
 * SignInClientImpl's result handler.
 */
package internal;

public interface ResultDispatcher {
}
