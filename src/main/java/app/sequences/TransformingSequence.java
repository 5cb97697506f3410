package app.sequences;

import java.util.Iterator;

/**
 * A sequence which returns the results of calling the given [transformer] function on the elements of the underlying sequence.
 */
public final class TransformingSequence<T, R> implements Sequence<R> {

    public final Sequence<T> source;
    public final x6.l_2<T, R> transformer;


    public TransformingSequence(Sequence<? extends T> sequence, x6.l_2<? super T, ? extends R> transformer) {
        this.source = (Sequence<T>) sequence;
        this.transformer = (x6.l_2<T, R>) transformer;
    }

    /**
     * Each call opens a new source iterator. The transformer runs lazily, once per next, and never
     * in hasNext.
     */
    @Override
    public Iterator<R> iterator() {
        final class TransformingIterator implements Iterator<R>, z6.a_2 {
            public final Iterator<T> iterator;

            @Override
            public R next() {
                return transformer.c(iterator.next());
            }

            @Override
            public boolean hasNext() {
                return iterator.hasNext();
            }

            @Override
            public void remove() {
                throw new UnsupportedOperationException("Operation is not supported for read-only collection");
            }

            TransformingIterator() {
                this.iterator = TransformingSequence.this.source.iterator();
            }
        }
        return new TransformingIterator();

    }

}
