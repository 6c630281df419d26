/*
 * IMAGE event pairing a time with a path; org.json drops the path key when the path is null.
 */
package pro.userx.streaming.events;

import org.json.JSONException;
import org.json.JSONObject;

public class ImageStreamEvent extends BaseStreamEvent {
    private final long time;
    private final String path;

    public ImageStreamEvent(long time, String path) {
        super("IMAGE");
        this.time = time;
        this.path = path;
    }

    @Override
    protected void putFields(JSONObject json) throws JSONException {
        json.put("time", time);
        json.put("path", path);
    }
}
