/*
 * Steps through ints from first toward last by step, and ends after returning the element equal to
 * last.
 */
package ranges;

import java.util.NoSuchElementException;

import kotlin.collections.IntIterator;

public final class IntProgressionIterator extends IntIterator {
   private final int step;
   private final int end;
   private boolean hasNextValue;
   private int next;

   /**
    * last must be reachable from first in whole steps, because only equality with end stops the
    * walk.
    */
   public IntProgressionIterator(int first, int last, int step) {
      this.step = step;
      this.end = last;
      // A positive step needs first <= last; a zero or negative step needs first >= last.
      // Otherwise the iterator starts empty.
      this.hasNextValue = this.step > 0 ? first <= last : first >= last;
      // When empty, next is set to end so that nextInt takes the end branch and throws.
      this.next = this.hasNextValue ? first : this.end;
   }

   @Override
   public boolean hasNext() {
      return this.hasNextValue;
   }

   @Override
   public int nextInt() {
      int value = this.next;
      // Example: first 1, last 5, step 2 yields 1, 3, 5. Returning 5 clears the flag, and the next
      // call throws.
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
