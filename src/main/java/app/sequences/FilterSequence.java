package app.sequences;

import java.util.Iterator;

import kotlin.jvm.functions.Function1;
import kotlin.sequences.Sequence;

/**
 * A sequence that returns the values from the underlying [sequence] that match the given [predicate].
 */
public final class FilterSequence<T> implements Sequence<T> {

    public final Sequence<T> source;
    public final Function1<T, Boolean> predicate;

    /**
     * Elements the predicate rejects are skipped; every later matching element is returned.
     */
    public FilterSequence(Sequence<? extends T> source, Function1<? super T, Boolean> predicate) {
        this.source = (Sequence<T>) source;
        this.predicate = (Function1<T, Boolean>) predicate;
    }

    @Override
    public Iterator<T> iterator() {
        return new FilterIterator(this);
    }


}
