/*
 * Checks how the lazy sequence wrappers compose. TransformingSequence maps each element of a
 * source as it is pulled, FilterSequence and FilterNotNullSequence skip rejected or null elements,
 * and SequenceIterable lets a for-each loop walk a Kotlin Sequence. A transform that records its
 * calls shows that each new iterator re-runs the whole chain, and that lookahead happens only when
 * asked for.
 */
package app.sequences;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;

import org.junit.Test;

import kotlin.sequences.Sequence;

public class SequencesTest {

    @Test
    public void generatedValuesAreTransformedAndNullsDroppedOnEveryPass() {
        List<Integer> transformed = new ArrayList<>();
        // Yields 1 to 6, because the next function returns null after 6 and that ends the
        // sequence.
        Sequence<Integer> numbers = SequencesKt.generateSequence(1, n -> n < 6 ? n + 1 : null);
        TransformingSequence<Integer, Integer> tens = new TransformingSequence<>(numbers, n -> {
            transformed.add(n);
            // Multiples of 3 map to null, so before filtering the chain gives 10, 20, null, 40,
            // 50, null.
            return n % 3 == 0 ? null : n * 10;
        });
        FilterNotNullSequence<Integer> kept = new FilterNotNullSequence<>(tens);

        assertEquals(Arrays.asList(10, 20, 40, 50), SequenceConversionsKt.toList(kept));
        assertEquals(Arrays.asList(10, 20, 40, 50), SequenceConversionsKt.toList(kept));
        // Six source elements per pass and two passes make 12 calls, so nothing is cached between
        // iterations.
        assertEquals(12, transformed.size());

        transformed.clear();
        Iterator<Integer> iterator = kept.iterator();
        assertTrue(iterator.hasNext());
        // The second hasNext must not advance: the record still holds only 1, so the filter
        // buffers one looked-ahead element and transforms it once.
        assertTrue(iterator.hasNext());
        assertEquals(Collections.singletonList(1), transformed);
        assertEquals(Integer.valueOf(10), iterator.next());

        Iterator<Integer> lazy = tens.iterator();
        // Unlike the filter, the transforming iterator's hasNext does not call the transform, so
        // the count stays at 1.
        assertTrue(lazy.hasNext());
        assertEquals(1, transformed.size());
    }

    @Test
    public void nullSeedGivesEmptySequenceAndOnlyNullsFilterToNothing() {
        List<Object> calls = new ArrayList<>();
        Sequence<Object> empty = SequencesKt.generateSequence(null, v -> { calls.add(v); return v; });
        assertTrue(SequenceConversionsKt.toList(empty).isEmpty());
        // A null seed ends the sequence before the next function is ever called.
        assertTrue(calls.isEmpty());

        Sequence<Object> nulls = SequencesKt.asSequence(Arrays.asList(null, null).iterator());
        Iterator<Object> none = new FilterNotNullSequence<>(new TransformingSequence<>(nulls, v -> v)).iterator();
        assertFalse(none.hasNext());
        // Every element is null, so hasNext is false at once and next throws instead of returning
        // null.
        assertThrows(NoSuchElementException.class, none::next);
    }

    @Test
    public void asSequenceIteratesOnceAndKeepsNulls() {
        Sequence<String> once = SequencesKt.asSequence(Arrays.asList("a", null, "b").iterator());
        List<Object> seen = new ArrayList<>();
        for (Object item : new SequenceIterable(once)) seen.add(item);
        assertEquals(Arrays.asList("a", null, "b"), seen);
        // asSequence over an iterator can be iterated only once, so asking for a second iterator
        // throws.
        assertThrows(IllegalStateException.class, once::iterator);
    }

    @Test
    public void filterSkipsRejectedElements() {
        Sequence<Integer> source = SequencesKt.asSequence(Arrays.asList(8, 3, 10, 12, 7, 14).iterator());
        Iterator<Integer> evens = new FilterSequence<>(source, n -> n % 2 == 0).iterator();
        // next without hasNext still skips 3 and 7.
        assertEquals(Integer.valueOf(8), evens.next());
        assertEquals(Integer.valueOf(10), evens.next());
        assertEquals(Integer.valueOf(12), evens.next());
        assertEquals(Integer.valueOf(14), evens.next());
        assertFalse(evens.hasNext());
        assertThrows(NoSuchElementException.class, evens::next);
        // Past the end, each further next keeps throwing.
        assertThrows(NoSuchElementException.class, evens::next);
    }
}
