package app.recorder;

public class TouchSample {
    private long timestamp;
    private SampleKey touchTarget;
    private int[] coordinates;

    public TouchSample() {

    }

    public TouchSample(int[] coordinates, long timestamp, SampleKey touchTarget) {
        this.coordinates = coordinates;
        this.timestamp = timestamp;
        this.touchTarget = touchTarget;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public SampleKey getTouchTarget() {
        return touchTarget;
    }

    /**
     * Returns the array itself, so changes made by callers show here.
     */
    public int[] getCoordinates() {
        return coordinates;
    }

    /**
     * Equality and hash use only touchTarget. Two samples on the same target are equal whatever
     * their time or coordinates, so a set keeps one per target.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || TouchSample.class != o.getClass()) return false;
        final var that = (TouchSample) o;
        return touchTarget != null ? touchTarget.equals(that.touchTarget) : that.touchTarget == null;
    }

    @Override
    public int hashCode() {
        return touchTarget != null ? touchTarget.hashCode() : 0;
    }
}
