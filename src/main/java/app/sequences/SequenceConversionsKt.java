/*
 * Copies a sequence into a new ArrayList. Through SequencesBaseKt it also extends SequencesKt, so
 * those static helpers can be called through this class's name.
 */
package app.sequences;

import java.util.ArrayList;
import java.util.Iterator;

import kotlin.sequences.Sequence;

public class SequenceConversionsKt extends SequencesBaseKt {

    /** Returns a [ArrayList] containing all elements of the original sequence. */
    public static final ArrayList toList(Sequence sequence) {

        ArrayList arrayListDestination = new ArrayList();

        // Reads elements in order until the iterator ends; an empty sequence gives an empty list.
        for (Iterator iterator = sequence.iterator(); iterator.hasNext(); ) {
            Object item = iterator.next();
            arrayListDestination.add(item);
        }
        return arrayListDestination;
    }
}
