/*
 * Iterates a FilterNotNullSequence lazily, keeping only source elements whose predicate result
 * equals owner.sendWhen. Its states are -1 for no lookahead yet, 1 for a match held in nextItem
 * and 0 for a used-up source. Because of this lookahead, repeated hasNext calls never skip
 * elements.
 */
package app.sequences;

import java.util.Iterator;
import java.util.NoSuchElementException;

import kotlin.jvm.internal.markers.KMappedMarker;

public final class FilterNotNullIterator implements Iterator, KMappedMarker {

    public final FilterNotNullSequence owner;
    public Object nextItem;
    public int nextState;
    public final Iterator iterator;

    public FilterNotNullIterator(FilterNotNullSequence sequence) {
        this.owner = sequence;
        this.iterator = this.owner.source.iterator();
        this.nextState = -1;
    }

    public final void calcNext() {
        Object element;
        do {
            if (!this.iterator.hasNext()) {
                this.nextState = 0;
                return;
            }
            Object candidate = this.iterator.next();

            // invoke predicate
            if ((Boolean) this.owner.predicate.invoke(candidate) == this.owner.sendWhen) {
                element = candidate;
                break;
            }
        } while(true);
        this.nextState = 1;
        this.nextItem = element;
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
            Object result = this.nextItem;
            // Going back to -1 makes the next hasNext or next call fetch the following match.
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
