/*
 * Joins three clock readings into one TIME_INFO event: the device's local time, the server time
 * and the elapsed realtime. putFields writes each long as given, with no conversion between them.
 */
package pro.userx.streaming.events;

import org.json.JSONException;
import org.json.JSONObject;

public class TimeInfoStreamEvent extends BaseStreamEvent {
    private final long localTime;
    private final long serverTime;
    private final long elapsedRealtime;

    public TimeInfoStreamEvent(long localTime, long serverTime, long elapsedRealtime) {
        super("TIME_INFO");
        this.localTime = localTime;
        this.serverTime = serverTime;
        this.elapsedRealtime = elapsedRealtime;
    }

    @Override
    protected void putFields(JSONObject json) throws JSONException {
        json.put("localTime", localTime);
        json.put("serverTime", serverTime);
        json.put("elapsedRealtime", elapsedRealtime);
    }
}
