/*
 * Carries the host app's user id as a USER_ID stream event. A null id is stored as given, and
 * org.json's put then leaves out the userId key.
 */
package pro.userx.streaming.events;

import org.json.JSONException;
import org.json.JSONObject;

public class UserIdStreamEvent extends BaseStreamEvent {
    private final String userId;

    public UserIdStreamEvent(String userId) {
        super("USER_ID");
        this.userId = userId;
    }

    @Override
    protected void putFields(JSONObject json) throws JSONException {
        json.put("userId", userId);
    }
}
