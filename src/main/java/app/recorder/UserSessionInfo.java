/*
 * Holds a session's keys, labels, URLs and timed item lists together with start and end
 * timestamps. The constructor stores the lists as given and only getters are exposed, so the
 * values set at construction are the only ones the object ever returns.
 */
package app.recorder;

import java.util.List;

public class UserSessionInfo {

    private List<String> keys;
    private List<String> labels;
    private List<String> urls;
    private List<TimedStringList> items;
    private long startTime;

    public long getEndTime() {
        return endTime;
    }

    private long endTime;

    public UserSessionInfo(List<String> keys, List<String> labels, List<String> urls,
                           List<TimedStringList> items, long startTimeTimestamp, long lastEventTimestamp) {
        this.keys = keys;
        this.labels = labels;
        this.urls = urls;
        this.items = items;
        this.startTime = startTimeTimestamp;
        // The end time is the lastEventTimestamp argument, meaning the time of the session's last
        // event rather than a separately measured end.
        this.endTime = lastEventTimestamp;
    }

    public List<TimedStringList> getItems() {
        return items;
    }

    public List<String> getUrls() {
        return urls;
    }

    public long getStartTime() {
        return startTime;
    }

    public List<String> getKeys() {
        return keys;
    }

    public List<String> getLabels() {
        return labels;
    }
}
