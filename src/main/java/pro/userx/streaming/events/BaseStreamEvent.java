/*
 * Subclasses fix the type in the constructor and add fields in putFields. toJson writes the type
 * first and then calls putFields, so a subclass that writes "type" would replace it.
 */
package pro.userx.streaming.events;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One line of a stream's meta file: a JSON object with the event type and the event's fields.
 */
public abstract class BaseStreamEvent {
    private final String type;

    protected BaseStreamEvent(String type) {
        this.type = type;
    }

    protected abstract void putFields(JSONObject json) throws JSONException;

    public String toJson() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("type", type);
        putFields(json);
        return json.toString();
    }

    /**
     * For logs: the JSON, or only the type when it cannot be built.
     */
    public String toJsonSafe() {
        try {
            return toJson();
        } catch (Exception e) {
            return type;
        }
    }

    /**
     * Copies a string map into a JSONObject. A null map gives {}, a null key becomes "null", and a
     * null value leaves its key out; for example, {a=1} gives {"a":"1"}.
     */
    static JSONObject toJson(java.util.Map<String, String> map) throws JSONException {
        JSONObject json = new JSONObject();
        if (map != null) {
            for (java.util.Map.Entry<String, String> entry : map.entrySet()) {
                json.put(String.valueOf(entry.getKey()), entry.getValue());
            }
        }
        return json;
    }
}
