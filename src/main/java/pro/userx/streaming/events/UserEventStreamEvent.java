package pro.userx.streaming.events;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class UserEventStreamEvent extends BaseStreamEvent {
    private final long time;
    private final String name;
    private final Map<String, String> properties;

    public UserEventStreamEvent(long time, String name, Map<String, String> properties) {
        super("USER_EVENT");
        this.time = time;
        this.name = name;
        this.properties = properties;
    }

    @Override
    protected void putFields(JSONObject json) throws JSONException {
        json.put("time", time);
        json.put("name", name);
        json.put("properties", toJson(properties));
    }
}
