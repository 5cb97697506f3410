/*
 * Stand-in for the sign-in service's ConnectionResult, not the real one: the failure handed from
 * the connection to the result callbacks.
 */
package common;

public class ConnectionResult {
}
