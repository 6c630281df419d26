/*
 * Tests the progression iterators, coercion helpers and downTo/until, including empty and reversed
 * cases.
 */
package ranges

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test

class RangesTest {
    @Test
    fun iteratorsStepExactlyToLast() {
        // Step 2 from 1 reaches 7 exactly, giving 1, 3, 5, 7; a negative step counts down.
        val ints = IntProgressionIterator(1, 7, 2)
        assertEquals(listOf(1, 3, 5, 7), generateSequence { if (ints.hasNext()) ints.nextInt() else null }.toList())
        val longs = LongProgressionIterator(3L, 1L, -1L)
        assertEquals(listOf(3L, 2L, 1L), generateSequence { if (longs.hasNext()) longs.nextLong() else null }.toList())
    }

    @Test
    fun emptyIteratorThrowsOnNext() {
        // First above last with a positive step: no elements.
        val empty = IntProgressionIterator(5, 1, 1)
        assertFalse(empty.hasNext())
        assertThrows(NoSuchElementException::class.java) { empty.nextInt() }
    }

    @Test
    fun coerceClampsAndRejectsReversedBounds() {
        assertEquals(10, RangesKt.coerceInInt(12, 0, 10))
        assertEquals(0L, RangesKt.coerceInLong(-3L, 0L, 10L))
        assertEquals(4, RangesKt.maxInt(4, RangesKt.minInt(9, 4)))
        assertThrows(IllegalArgumentException::class.java) { RangesKt.coerceInInt(1, 10, 0) }
    }

    @Test
    fun downToDescendsAndUntilStopsBeforeTheBound() {
        assertEquals(listOf(5, 4, 3, 2), RangesKt.downTo(5, 2).toList())
        // The expected Longs make list equality depend on until yielding Long values.
        assertEquals(listOf(1L, 2L, 3L), RangesKt.until(1, 4).toList())
        // Nothing lies below Int.MIN_VALUE, and one less would wrap to Int.MAX_VALUE, so the range
        // must be empty.
        assertTrue(RangesKt.until(1, Int.MIN_VALUE).isEmpty())
    }
}
