/*
 * A USER_ATTRIBUTE stream event for one attribute change: time, attribute type, name, value and
 * action. Each is stored as given and written by putFields under its own key.
 */
package pro.userx.streaming.events;

import org.json.JSONException;
import org.json.JSONObject;

public class UserAttributeStreamEvent extends BaseStreamEvent {
    private final long time;
    private final UserAttributeType attributeType;
    private final String name;
    private final String value;
    private final UserAttributeAction action;

    public UserAttributeStreamEvent(long time, UserAttributeType attributeType, String name, String value, UserAttributeAction action) {
        super("USER_ATTRIBUTE");
        this.time = time;
        this.attributeType = attributeType;
        this.name = name;
        this.value = value;
        this.action = action;
    }

    @Override
    protected void putFields(JSONObject json) throws JSONException {
        json.put("time", time);
        json.put("attributeType", attributeType);
        json.put("name", name);
        // The value field is a String whatever the attribute type, so a NUMBER of 3 is written as
        // "3".
        json.put("value", value);
        json.put("action", action);
    }
}
