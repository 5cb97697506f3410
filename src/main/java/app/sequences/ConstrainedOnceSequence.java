/*
 * Wraps a sequence so that only one iterator can be taken from it; the first iterator call hands
 * out the wrapped sequence's own iterator and every later call throws.
 */
package app.sequences;

import java.util.Iterator;
import java.util.concurrent.atomic.AtomicReference;

import kotlin.sequences.Sequence;

/**
 * Lets the wrapped sequence be iterated once; a second iterator call throws.
 */
public final class ConstrainedOnceSequence<T> implements Sequence<T> {

    public final AtomicReference<Sequence<T>> sequenceRef;

    public ConstrainedOnceSequence(Sequence<T> sequence) {
        this.sequenceRef = new AtomicReference<>(sequence);
    }

    @Override
    public Iterator<T> iterator() {
        // getAndSet swaps in null in one atomic step, so even calls racing on two threads let only
        // one of them obtain the iterator.
        Sequence<T> sequence = this.sequenceRef.getAndSet(null);
        if (sequence == null) {
            throw new IllegalStateException("This sequence can be consumed only once.");
        }
        return sequence.iterator();
    }
}
