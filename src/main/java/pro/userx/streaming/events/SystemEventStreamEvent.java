/*
 * A SYSTEM_EVENT stream event made of a time, a name and string properties. The protected
 * constructor takes the type string, so a subclass keeps these fields and this JSON layout under
 * its own type. The public constructor fixes the type to SYSTEM_EVENT. putFields turns the map
 * into JSON with the inherited toJson.
 */
package pro.userx.streaming.events;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A named event with its properties, left out when null; user events share its form under their
 * own type.
 */
public class SystemEventStreamEvent extends BaseStreamEvent {
    private final long time;
    private final String name;
    private final Map<String, String> properties;

    public SystemEventStreamEvent(long time, String name, Map<String, String> properties) {
        this("SYSTEM_EVENT", time, name, properties);
    }

    protected SystemEventStreamEvent(String type, long time, String name, Map<String, String> properties) {
        super(type);
        this.time = time;
        this.name = name;
        this.properties = properties;
    }

    @Override
    protected void putFields(JSONObject json) throws JSONException {
        json.put("time", time);
        json.put("name", name);
        // An empty map is not null, so it still reaches toJson and is written.
        if (properties != null) json.put("properties", toJson(properties));
    }
}
