/*
 * Mutable record for one top fragment; only the duration changes after construction.
 */
package app.recorder;

/**
 * The top fragment seen by FragmentsTracker: its name, when it was first seen (wall clock ms) and
 * its transition duration, -1 until computed.
 */
public class FragmentInfo {
    private final String name;
    private final long startTime;
    /**
     * Callers should read -1 as not yet known, not as a length.
     */
    private long duration = -1;

    public FragmentInfo(String name, long startTime) {
        this.name = name;
        this.startTime = startTime;
    }

    public String getName() {
        return name;
    }

    public long getStartTime() {
        return startTime;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }
}
