/*
 * Iterates a FilterSequence lazily, reading from the source's iterator and returning only elements
 * the owner's predicate accepts. hasNext and next share one element of lookahead, so hasNext can
 * be called any number of times without skipping elements.
 */
package app.sequences;

import java.util.Iterator;
import java.util.NoSuchElementException;

import kotlin.jvm.internal.markers.KMappedMarker;

public final class FilterIterator implements Iterator, KMappedMarker {

    public Object nextItem;
    public final FilterSequence owner;
    public final Iterator iterator;
    /**
     * -1 means no lookahead yet, 1 means nextItem holds the next match, and 0 means the source has
     * no more elements.
     */
    public int nextState;

    public FilterIterator(FilterSequence sequence) {
        this.owner = sequence;
        this.iterator = this.owner.source.iterator();
        this.nextState = -1;
    }

    /**
     * Skips rejected elements until one passes or the source ends. For example, "is even" over
     * 2, 4, 5, 6 yields 2, 4 and 6.
     */
    public final void calcNext() {
        while (this.iterator.hasNext()) {
            Object element = this.iterator.next();

            if ((Boolean) this.owner.predicate.invoke(element)) {
                this.nextState = 1;
                this.nextItem = element;
                return;
            }
        }

        // Reached only when the source ran out without a match; the state then stays 0, because
        // calcNext runs only from -1.
        this.nextState = 0;
    }

    @Override
    public boolean hasNext() {
        if (this.nextState == -1) {
            this.calcNext();
        }

        return this.nextState == 1;
    }

    @Override
    public Object next() {
        if (this.nextState == -1) {
            this.calcNext();
        }

        if (this.nextState == 0) {
            throw new NoSuchElementException();
        } else {
            // Clearing the item and going back to -1 makes the next call look ahead again. For
            // example, over 2 and 5 with "is even", next gives 2, and then hasNext reads 5,
            // rejects it and returns false.
            Object result = this.nextItem;
            this.nextItem = null;
            this.nextState = -1;
            return result;
        }
    }

    @Override
    public void remove() {
        throw new UnsupportedOperationException("Operation is not supported for read-only collection");
    }

}
