package app.sequences;

import java.util.Iterator;
import java.util.NoSuchElementException;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.markers.KMappedMarker;
import kotlin.sequences.Sequence;

/**
 * Starts from the value getInitialValue gives and applies getNextValue to the previous value; the
 * first null ends the sequence. Every iterator call starts again from the initial value.
 */
public final class GeneratorSequence<T> implements Sequence<T> {

    public final Function0<T> getInitialValue;
    public final Function1<T, T> getNextValue;

    public GeneratorSequence(Function0<? extends T> getInitialValue, Function1<? super T, ? extends T> getNextValue) {
        // Unchecked casts: the wildcards only widen what callers may pass, and the functions are
        // only ever invoked with T.
        this.getInitialValue = (Function0<T>) getInitialValue;
        this.getNextValue = (Function1<T, T>) getNextValue;
    }

    @Override
    public Iterator<T> iterator() {
        final class GeneratorIterator implements Iterator<T>, KMappedMarker {
            // -2 before the first value, -1 when the next value is still to be computed, 0 when
            // exhausted, 1 when nextItem holds the value to return.
            public T nextItem;
            public int nextState = -2;

            public void calcNext() {
                // The initial value is fetched on the first hasNext or next, not when the iterator
                // is made. A null initial value gives an empty sequence.
                this.nextItem = this.nextState == -2 ? getInitialValue.invoke() : getNextValue.invoke(this.nextItem);
                this.nextState = this.nextItem == null ? 0 : 1;
            }

            @Override
            public boolean hasNext() {
                // Repeated hasNext calls compute at most one new value until next consumes it.
                if (this.nextState < 0) {
                    calcNext();
                }
                return this.nextState == 1;
            }

            @Override
            public T next() {
                if (this.nextState < 0) {
                    calcNext();
                }
                // After the first null, the state stays 0 and getNextValue is never called again.
                if (this.nextState == 0) {
                    throw new NoSuchElementException();
                }
                // The value stays in nextItem, as getNextValue needs it for the following one.
                this.nextState = -1;
                return this.nextItem;
            }

            @Override
            public void remove() {
                throw new UnsupportedOperationException("Operation is not supported for read-only collection");
            }
        }
        return new GeneratorIterator();
    }
}
