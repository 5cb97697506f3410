/*
 * Stand-in for the sign-in service's Clocks, not the real one: it holds the default clock.
 */
package auth;

public final class Clocks {
    public static final Clock DEFAULT = new Clock() {
    };
}
