/*
 * Static helpers that build sequences: one wraps an existing iterator, and the other generates
 * values from a seed.
 */
package app.sequences;

import java.util.Iterator;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.sequences.Sequence;

public class SequencesKt {

    /** Returns a sequence over the specified [Iterator]. */
    public static <T> Sequence<T> asSequence(final Iterator<? extends T> iterator) {
        // A null iterator is rejected here, before any sequence is built.
        Intrinsics.checkNotNullParameter(iterator, "<this>");
        Sequence<T> sequence = new Sequence<T>() {
            @Override
            public Iterator<T> iterator() {
                // Every call returns the same iterator, so its elements can be read only once in
                // total.
                return (Iterator<T>) iterator;
            }
        };
        // The anonymous sequence built just above is never a ConstrainedOnceSequence, so this
        // always returns it wrapped.
        return !(sequence instanceof ConstrainedOnceSequence) ? new ConstrainedOnceSequence<>(sequence) : sequence;
    }

    /*** Creates a sequence which returns the results of calling the given [nextFunction] function */
    public static <T> Sequence<T> generateSequence(final T seed, Function1<? super T, ? extends T> nextFunction) {

        abstract class SeedProvider extends Lambda<T> implements Function0<T> {
            SeedProvider() {
                super(0);
            }
        }
        SeedProvider seedProvider = new SeedProvider() {
            @Override
            public T invoke() {
                return seed;
            }
        };

        // A null seed gives the shared empty sequence; any other seed is passed, through its
        // supplier, to GeneratorSequence along with nextFunction.
        return seed == null ? EmptySequence.EMPTY : new GeneratorSequence(seedProvider, nextFunction);
    }

}
