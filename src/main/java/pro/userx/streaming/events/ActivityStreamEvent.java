/*
 * ACTIVITY event recording one activity lifecycle change: its time, activity id and lifecycle
 * event.
 */
package pro.userx.streaming.events;

import app.recorder.LifecycleEvent;

import org.json.JSONException;
import org.json.JSONObject;

public class ActivityStreamEvent extends BaseStreamEvent {
    private final long time;
    private final String activityId;
    private final LifecycleEvent event;

    public ActivityStreamEvent(long time, String activityId, LifecycleEvent event) {
        super("ACTIVITY");
        this.time = time;
        this.activityId = activityId;
        this.event = event;
    }

    @Override
    protected void putFields(JSONObject json) throws JSONException {
        json.put("time", time);
        // org.json's put drops a key whose value is null, and it writes a non-JSON object such as
        // event through its toString().
        json.put("activityId", activityId);
        json.put("event", event);
    }
}
