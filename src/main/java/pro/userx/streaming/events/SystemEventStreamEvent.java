package pro.userx.streaming.events;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SystemEventStreamEvent extends BaseStreamEvent {
    private final long time;
    private final String name;
    private final Map<String, String> properties;

    public SystemEventStreamEvent(long time, String name, Map<String, String> properties) {
        super("SYSTEM_EVENT");
        this.time = time;
        this.name = name;
        this.properties = properties;
    }

    @Override
    protected void putFields(JSONObject json) throws JSONException {
        json.put("time", time);
        json.put("name", name);
        if (properties != null) json.put("properties", toJson(properties));
    }
}
