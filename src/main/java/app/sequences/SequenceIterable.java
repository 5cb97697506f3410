/*
 * Lets a Sequence be used where an Iterable is needed, such as a for-each loop, by handing out the
 * sequence's own iterator on each call.
 */
package app.sequences;

import java.util.Iterator;

import kotlin.jvm.internal.markers.KMappedMarker;
import kotlin.sequences.Sequence;

public final class SequenceIterable implements Iterable<Object>, KMappedMarker {

    public final Sequence sequence;

    public SequenceIterable(Sequence sequence) {
        this.sequence = sequence;
    }

    @Override
    public Iterator<Object> iterator() {
       return this.sequence.iterator();
    }
}
