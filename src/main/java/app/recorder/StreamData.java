/*
 * Immutable holder of one stream folder's name, which StreamFileWriter uses to list, order and
 * resolve the folders.
 */
package app.recorder;

/**
 * One stream folder, <base>/streams/<name>; the name is its start time in ms.
 */
public class StreamData {
    private final String streamName;

    public StreamData(String streamName) {
        this.streamName = streamName;
    }

    public String getStreamName() {
        return streamName;
    }
}
