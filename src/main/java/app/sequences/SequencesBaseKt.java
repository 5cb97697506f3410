/*
 * Adds nothing; it only links SequenceConversionsKt to the static helpers in SequencesKt.
 */
package app.sequences;

public class SequencesBaseKt extends SequencesKt {
}
