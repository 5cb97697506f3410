/*
 * Stand-in for the sign-in service's AuthResult, not the real one: the value an API client is told
 * its status changed to (NoOpClient ignores it).
 */
package internal;

public class AuthResult {
}
