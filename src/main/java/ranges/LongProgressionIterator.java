/*
 * Same walk as the int iterator for longs: from first toward last by step, ending after the
 * element equal to last.
 */
package ranges;

import java.util.NoSuchElementException;

import kotlin.collections.LongIterator;

public final class LongProgressionIterator extends LongIterator {
   private final long step;
   private final long end;
   private boolean hasNextValue;
   private long next;

   /**
    * last must be reachable from first in whole steps, because only equality with end stops
    * iteration.
    */
   public LongProgressionIterator(long first, long last, long step) {
      this.step = step;
      this.end = last;
      // A positive step needs first <= last; a zero or negative step needs first >= last.
      // Otherwise it starts empty.
      this.hasNextValue = this.step > 0L ? first <= last : first >= last;
      this.next = this.hasNextValue ? first : this.end;
   }

   @Override
   public boolean hasNext() {
      return this.hasNextValue;
   }

   @Override
   public long nextLong() {
      long value = this.next;
      // Example: first 10, last 4, step -3 yields 10, 7, 4. Returning 4 clears the flag, and the
      // next call throws NoSuchElementException.
      if (value == this.end) {
         if (!this.hasNextValue) {
            throw new NoSuchElementException();
         }

         this.hasNextValue = false;
      } else {
         this.next = this.step + value;
      }

      return value;
   }
}
