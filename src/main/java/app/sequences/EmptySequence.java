/*
 * A single shared sequence with no elements; each iterator call returns Kotlin's shared empty
 * iterator.
 */
package app.sequences;

import java.util.Iterator;

import kotlin.collections.EmptyIterator;
import kotlin.sequences.Sequence;

/**
 * A sequence that returns no values.
 */
public final class EmptySequence implements Sequence {

    public static final EmptySequence EMPTY = new EmptySequence();

    @Override
    public Iterator iterator() {
        return EmptyIterator.INSTANCE;
    }
}
