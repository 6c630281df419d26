/*
 * Range helpers: max and min pickers, clamping into a closed range that rejects a minimum above
 * the maximum, a descending step-one progression, and an exclusive upper-bound range.
 */
package ranges;

import kotlin.ranges.IntProgression;
import kotlin.ranges.LongRange;

public class RangesKt {
   public static final int maxInt(int a, int b) {
      // On a tie returns a, since only a < b picks b.
      return a < b ? b : a;
   }

   public static final long maxLong(long a, long b) {
      return a < b ? b : a;
   }

   public static final int minInt(int a, int b) {
      return a > b ? b : a;
   }

   public static final long minLong(long a, long b) {
      return a > b ? b : a;
   }

   /**
    * Example: (15, 0, 10) returns 10 and (-3, 0, 10) returns 0. Equal bounds always return that
    * bound.
    */
   public static final int coerceInInt(int value, int minimumValue, int maximumValue) {
      // Bounds are checked first, so an inverted range throws whatever the value is.
      if (minimumValue > maximumValue) {
         throw new IllegalArgumentException("Cannot coerce value to an empty range: maximum " + maximumValue + " is less than minimum " + minimumValue + '.');
      } else {
         if (value < minimumValue) {
            value = minimumValue;
         } else if (value > maximumValue) {
            value = maximumValue;
         }

         return value;
      }
   }

   /**
    * Long version of coerceInInt with the same order of checks and the same message.
    */
   public static final long coerceInLong(long value, long minimumValue, long maximumValue) {
      if (minimumValue > maximumValue) {
         throw new IllegalArgumentException("Cannot coerce value to an empty range: maximum " + maximumValue + " is less than minimum " + minimumValue + '.');
      } else {
         if (value < minimumValue) {
            value = minimumValue;
         } else if (value > maximumValue) {
            value = maximumValue;
         }

         return value;
      }
   }

   public static final IntProgression downTo(int from, int to) {
      // Example: downTo(5, 2) yields 5, 4, 3, 2, while downTo(2, 5) is empty because the step is
      // -1.
      return IntProgression.Companion.fromClosedRange(from, to, -1);
   }

   // Half-open range; empty when nothing lies below the upper bound.
   public static final LongRange until(int from, int to) {
      // The guard keeps to - 1, computed in int before widening, from wrapping at
      // Integer.MIN_VALUE. Example: until(2, 5) covers 2..4, while until(5, 5) gives 5..4, which
      // is empty.
      return to <= Integer.MIN_VALUE ? LongRange.Companion.getEMPTY() : new LongRange(from, to - 1);
   }
}
