/*
 * Immutable record of one gesture. The caller supplies its kind, gesture type, touch path and
 * target view, and the clock stamp is taken during construction.
 */
package pro.userx;

import android.os.SystemClock;

import app.recorder.GestureType;
import app.recorder.TouchPath;
import app.recorder.ViewInfo;

/**
 * One queued recording item: a gesture with its touch path and the view it hit. time is the
 * elapsed realtime at creation.
 */
public class RecordingSession {
    private final EventType eventType;
    private final GestureType gestureType;
    private final TouchPath path;
    private final ViewInfo target;
    /**
     * elapsedRealtime counts milliseconds since boot, sleep included, and ignores wall-clock
     * changes, so stamps order correctly within one boot.
     */
    private final long time = SystemClock.elapsedRealtime();

    public RecordingSession(EventType eventType, GestureType gestureType, TouchPath path, ViewInfo target) {
        this.eventType = eventType;
        this.gestureType = gestureType;
        this.path = path;
        this.target = target;
    }

    public EventType getEventType() {
        return eventType;
    }

    public GestureType getGestureType() {
        return gestureType;
    }

    public long getTime() {
        return time;
    }

    public TouchPath getPath() {
        return path;
    }

    public ViewInfo getTarget() {
        return target;
    }
}
