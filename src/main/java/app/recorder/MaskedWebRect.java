/*
 * Pairs a web element's rect with the time it was masked and its coordinates.
 */
package app.recorder;

public class MaskedWebRect {
    private long timestamp;
    private WebElementRect rect;
    private int[] coordinates;

    /**
     * Leaves rect and coordinates null and timestamp 0; two such objects are equal.
     */
    public MaskedWebRect() {

    }

    public MaskedWebRect(int[] coordinates, long timestamp, WebElementRect rect) {
        this.coordinates = coordinates;
        this.timestamp = timestamp;
        this.rect = rect;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public WebElementRect getRect() {
        return rect;
    }

    /**
     * Returns the array itself, so changes made by callers show here.
     */
    public int[] getCoordinates() {
        return coordinates;
    }

    /**
     * Equality and hash use only rect. Two masked rects of the same element are equal whatever
     * their time or coordinates, so a set keeps one per element.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Compares exact classes, so a subclass instance never equals a MaskedWebRect.
        if (o == null || MaskedWebRect.class != o.getClass()) return false;
        final var that = (MaskedWebRect) o;
        return rect != null ? rect.equals(that.rect) : that.rect == null;
    }

    @Override
    public int hashCode() {
        return rect != null ? rect.hashCode() : 0;
    }
}
