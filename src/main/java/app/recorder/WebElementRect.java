/*
 * Value object for a web element's position, threshold and size, whose equality and hash cover all
 * four fields.
 */
package app.recorder;

import java.util.Arrays;

/**
 * The fields are public and the array is held by reference. Changing position after the key is
 * placed in a hash collection changes its hash and breaks lookup.
 */
public class WebElementRect {

    public int[] position;
    public float threshold;
    public int width;
    public int height;

    public WebElementRect(int[] position, float threshold, int width, int height) {
        this.position = position;
        this.threshold = threshold;
        this.width = width;
        this.height = height;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        WebElementRect that = (WebElementRect) o;

        // Float.compare makes NaN equal to NaN, and treats 0.0 and -0.0 as different.
        if (Float.compare(that.threshold, this.threshold) != 0)
            return false;
        if (this.width != that.width)
            return false;
        if (this.height != that.height)
            return false;
        return Arrays.equals(this.position, that.position);
    }

    @Override
    public int hashCode() {
        // Example: position {10, 20} gives 31 * (31 + 10) + 20 = 1291; a null array gives 0, and
        // Arrays.equals treats two nulls as equal.
        int result = Arrays.hashCode(this.position);
        // Both zeros hash to 0 because -0.0f != +0.0f is false, and equal NaNs hash alike through
        // floatToIntBits, so equal objects always share a hash.
        result = 31 * result + (this.threshold != +0.0f ? Float.floatToIntBits(this.threshold) : 0);
        result = 31 * result + this.width;
        result = 31 * result + this.height;
        return result;
    }
}
