/*
 * A SCREEN stream event. The constructor stores the class name, title, screen type and manual
 * flag, and putFields writes each one under a key of the same name.
 */
package pro.userx.streaming.events;

import pro.userx.server.model.request.DeviceScreenType;

import org.json.JSONException;
import org.json.JSONObject;

public class ScreenStreamEvent extends BaseStreamEvent {
    private final String className;
    private final String title;
    private final DeviceScreenType screenType;
    private final boolean manual;

    public ScreenStreamEvent(String className, String title, DeviceScreenType screenType, boolean manual) {
        super("SCREEN");
        this.className = className;
        this.title = title;
        this.screenType = screenType;
        this.manual = manual;
    }

    @Override
    protected void putFields(JSONObject json) throws JSONException {
        // org.json's put removes the key when the value is null, so a null class name or title
        // leaves its key out.
        json.put("className", className);
        json.put("title", title);
        json.put("screenType", screenType);
        json.put("manual", manual);
    }
}
