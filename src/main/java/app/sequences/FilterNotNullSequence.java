/*
 * Yields the non-null results of a TransformingSequence, in order.
 */
package app.sequences;

import java.util.Iterator;

import kotlin.jvm.functions.Function1;
import kotlin.sequences.Sequence;

/**
 * A sequence which filters the elements form another sequence
 */
public final class FilterNotNullSequence<T> implements Sequence<T> {

    public final Sequence<T> source;
    public final boolean sendWhen;
    public final Function1<T, Boolean> predicate;

    /**
     * The fixed pair of NullCheckPredicate and sendWhen false keeps exactly the elements that are
     * not null.
     */
    public FilterNotNullSequence(TransformingSequence sequence) {
        this.source = sequence;
        this.sendWhen = false;
        this.predicate = NullCheckPredicate.INSTANCE;
    }

    @Override
    public Iterator<T> iterator() {
        // Each call builds a new iterator, which asks the source for a new iterator of its own.
        return new FilterNotNullIterator(this);
    }



}
