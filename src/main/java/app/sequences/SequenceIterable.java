package app.sequences;

import java.util.Iterator;

/**
 * Lets a sequence drive a for-each loop. Each iterator call delegates to the sequence.
 */
public final class SequenceIterable implements Iterable<Object>, z6.a_2 {

    public final Sequence sequence;

    public SequenceIterable(f7.a_2 sequence) {
        this.sequence = sequence;
    }

    @Override
    public Iterator<Object> iterator() {
       return this.sequence.iterator();
    }
}
