package app.recorder;

import java.util.Arrays;

/**
 * The fields are public and the array is held by reference. Changing values after the key is
 * placed in a hash collection changes its hash and breaks lookup.
 */
public class SampleKey {

    public int[] values;
    public float threshold;
    public int rank;
    public int count;

    public SampleKey(int[] values, float threshold, int rank, int count) {
        this.values = values;
        this.threshold = threshold;
        this.rank = rank;
        this.count = count;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        SampleKey sampleKey = (SampleKey) o;

        // Float.compare makes NaN equal to NaN, and treats 0.0 and -0.0 as different.
        if (Float.compare(sampleKey.threshold, this.threshold) != 0)
            return false;
        if (this.rank != sampleKey.rank)
            return false;
        if (this.count != sampleKey.count)
            return false;
        return Arrays.equals(this.values, sampleKey.values);
    }

    @Override
    public int hashCode() {
        int result = Arrays.hashCode(this.values);
        result = 31 * result + (this.threshold != +0.0f ? Float.floatToIntBits(this.threshold) : 0);
        result = 31 * result + this.rank;
        result = 31 * result + this.count;
        return result;
    }
}
