/*
 * LOG event pairing a time with a message line; a null message is left out of the JSON.
 */
package pro.userx.streaming.events;

import org.json.JSONException;
import org.json.JSONObject;

public class LogStreamEvent extends BaseStreamEvent {
    private final long time;
    private final String message;

    public LogStreamEvent(long time, String message) {
        super("LOG");
        this.time = time;
        this.message = message;
    }

    @Override
    protected void putFields(JSONObject json) throws JSONException {
        json.put("time", time);
        json.put("message", message);
    }
}
