/*
 * Stand-in for the sign-in service's ListenerHolders, not the real one: only the key a listener is
 * registered under.
 */
package shared;

public final class ListenerHolders {
    public static final class ListenerKey {
    }
}
