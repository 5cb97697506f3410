/*
 * Applies a function lazily to each element of another sequence. Nothing runs until an element is
 * read, and each call to next runs the transformer once on the next source element. For example, a
 * source of 1, 2, 3 with "times ten" yields 10, 20, 30. Null results pass through unchanged.
 */
package app.sequences;

import java.util.Iterator;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.markers.KMappedMarker;
import kotlin.sequences.Sequence;

/**
 * A sequence which returns the results of calling the given [transformer] function on the elements of the underlying sequence.
 */
public final class TransformingSequence<T, R> implements Sequence<R> {

    public final Sequence<T> source;
    public final Function1<T, R> transformer;


    public TransformingSequence(Sequence<? extends T> sequence, Function1<? super T, ? extends R> transformer) {
        this.source = (Sequence<T>) sequence;
        this.transformer = (Function1<T, R>) transformer;
    }

    @Override
    public Iterator<R> iterator() {
        final class TransformingIterator implements Iterator<R>, KMappedMarker {
            public final Iterator<T> iterator;

            @Override
            public R next() {
                return transformer.invoke(iterator.next());
            }

            @Override
            public boolean hasNext() {
                // Delegates straight to the source, so the result has exactly as many elements as
                // the source.
                return iterator.hasNext();
            }

            @Override
            public void remove() {
                throw new UnsupportedOperationException("Operation is not supported for read-only collection");
            }

            TransformingIterator() {
                // Each iterator call opens a new source iterator, so separate iterations keep
                // separate positions.
                this.iterator = TransformingSequence.this.source.iterator();
            }
        }
        return new TransformingIterator();

    }

}
