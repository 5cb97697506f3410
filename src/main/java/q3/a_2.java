package q3;

/**
 * Root of the sequence functions' class chain (SequencesKt, SequencesBaseKt, SequenceConversionsKt);
 * it adds no members.
 */
public class a_2 {
}
