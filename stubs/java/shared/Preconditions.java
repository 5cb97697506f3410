/*
 * Stand-in for the sign-in service's Preconditions, not the real one.
 */
package shared;

public final class Preconditions {
    /** Returns the reference, or throws a NullPointerException when it is null. */
    public static <T> T checkNotNull(T reference) {
        if (reference == null) {
            throw new NullPointerException("null reference");
        }
        return reference;
    }
}
