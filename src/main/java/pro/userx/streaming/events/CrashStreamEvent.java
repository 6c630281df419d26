/*
 * CRASH event carrying an exception's class name, message and stack trace, each as one string.
 */
package pro.userx.streaming.events;

import org.json.JSONException;
import org.json.JSONObject;

public class CrashStreamEvent extends BaseStreamEvent {
    private final String exceptionClassName;
    private final String message;
    private final String stackTrace;

    public CrashStreamEvent(String exceptionClassName, String message, String stackTrace) {
        super("CRASH");
        this.exceptionClassName = exceptionClassName;
        this.message = message;
        this.stackTrace = stackTrace;
    }

    @Override
    protected void putFields(JSONObject json) throws JSONException {
        json.put("exceptionClassName", exceptionClassName);
        // A null message removes the key, so such a line simply lacks message.
        json.put("message", message);
        json.put("stackTrace", stackTrace);
    }
}
