/*
 * One-argument Kotlin function that returns true for null and false otherwise; INSTANCE is the one
 * shared copy.
 */
package app.sequences;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

public final class NullCheckPredicate extends Lambda implements Function1 {

    public static final NullCheckPredicate INSTANCE = new NullCheckPredicate();

    public NullCheckPredicate() {
        super(1);
    }

    @Override
    public final Object invoke(Object it) {
        return it == null;
    }
}
