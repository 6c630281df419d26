/*
 * Immutable holder of a timestamp and a file path, both fixed at construction.
 */
package app.recorder;

public class TimestampedPath {
    private final long timestamp;
    private final String path;

    public TimestampedPath(long timestamp, String name, long size, String path) {
        this.timestamp = timestamp;
        this.path = path;
    }

    public long getTimestamp() {
        return this.timestamp;
    }

    public String getPath() {
        return this.path;
    }
}
