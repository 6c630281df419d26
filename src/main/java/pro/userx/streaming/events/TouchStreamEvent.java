/*
 * Turns one recorded gesture into a TOUCH stream event. The constructor only stores its arguments.
 * putFields writes the time, the gesture type, the view details, the two flags and the orientation
 * as keyed values, and packs the points into an array of arrays.
 */
package pro.userx.streaming.events;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.recorder.GestureType;
import app.recorder.TouchPoint;
import pro.userx.server.model.request.ScreenOrientation;

/**
 * A gesture with its points (x, y, time) and the view it hit. Points are null when withheld.
 */
public class TouchStreamEvent extends BaseStreamEvent {
    private final long time;
    private final GestureType gestureType;
    private final List<TouchPoint> points;
    private final String viewClass;
    private final String viewTitle;
    private final boolean unresponsive;
    private final boolean insideDynamicList;
    private final ScreenOrientation orientation;

    public TouchStreamEvent(long time, GestureType gestureType, List<TouchPoint> points, String viewClass, String viewTitle,
                            boolean unresponsive, boolean insideDynamicList, ScreenOrientation orientation) {
        super("TOUCH");
        this.time = time;
        this.gestureType = gestureType;
        // The list is kept by reference, so a change to it before putFields runs shows up in the
        // output.
        this.points = points;
        this.viewClass = viewClass;
        this.viewTitle = viewTitle;
        this.unresponsive = unresponsive;
        this.insideDynamicList = insideDynamicList;
        this.orientation = orientation;
    }

    @Override
    protected void putFields(JSONObject json) throws JSONException {
        json.put("time", time);
        json.put("gestureType", gestureType);
        // A null list leaves out the points key, while an empty list writes [], so the two cases
        // stay distinct.
        if (points != null) {
            JSONArray array = new JSONArray();
            for (TouchPoint point : points) {
                // Points carry no keys, only positions. A point at x 120, y 340 and time 15
                // becomes [120, 340, 15], so the order x, y, time must not change.
                array.put(new JSONArray().put(point.getX()).put(point.getY()).put(point.getTime()));
            }
            json.put("points", array);
        }
        json.put("viewClass", viewClass);
        json.put("viewTitle", viewTitle);
        json.put("unresponsive", unresponsive);
        json.put("insideDynamicList", insideDynamicList);
        json.put("orientation", orientation);
    }
}
