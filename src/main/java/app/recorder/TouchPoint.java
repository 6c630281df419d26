/*
 * Immutable touch sample whose coordinates and time are fixed at construction.
 */
package app.recorder;

/**
 * One touch sample in screen pixels, with its elapsed realtime in ms.
 */
public class TouchPoint {
    private final int x;
    private final int y;
    private final long time;

    public TouchPoint(int x, int y) {
        // Stamps the time this object is created, which can differ from when the touch happened.
        this(x, y, TimeUtils.getElapsedRealtime());
    }

    public TouchPoint(int x, int y, long time) {
        this.x = x;
        this.y = y;
        this.time = time;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public long getTime() {
        return time;
    }
}
