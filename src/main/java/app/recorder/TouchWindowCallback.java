/*
 * Wraps an activity window's callback to follow touch gestures, and passes nearly every callback
 * on to the original callback. A down event opens a TouchPath at the pointer's index and a move
 * adds a point to every open path. An up event removes the path, classifies it as swipe, long tap
 * or tap, and queues it with the SDK, while a cancel drops all paths. Touch downs, fast
 * primary-pointer moves, swipes and scrolling in RecyclerView or ScrollView trees all postpone the
 * video recorder's next capture. The last instance built is kept in a static field so other code
 * can ask whether a gesture is in progress. resetCallback puts the original callback back on the
 * window.
 */
package app.recorder;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Rect;
import android.view.ActionMode;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.SearchEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityEvent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.locks.ReentrantLock;

public class TouchWindowCallback implements Window.Callback {
    /**
     * Reassigned by every constructor, so it always refers to the most recently wrapped window.
     */
    private static TouchWindowCallback current;
    private final Activity activity;
    /**
     * May be null. Each forwarding method then returns false or null, or does nothing.
     */
    private final Window.Callback originalCallback;

    /**
     * One path per pointer, kept at the same position as that pointer's MotionEvent index so that
     * index-based add, get and remove line up with the event's pointers.
     */
    private final List<TouchPath> activeGestures = Collections.synchronizedList(new ArrayList<>());
    /**
     * Guards the multi-step updates to activeGestures; the synchronized list alone only makes
     * single calls atomic.
     */
    private final ReentrantLock gestureLock = new ReentrantLock();
    /**
     * This field and the two below feed only the speed check in moveGesture. Because lastEventTime
     * starts at 0, the first move's time delta is huge and its speed reads as near zero.
     */
    private long lastEventTime = 0L;
    private float lastX = 0L;
    private float lastY = 0L;
    /**
     * Only the key's presence is checked, so each view's toString value gets at most one scroll
     * listener for the life of this callback.
     */
    private Map<String, Boolean> installedScrollViews = new ConcurrentHashMap<>();

    public TouchWindowCallback(final Activity activity, final Window.Callback originalCallback) {
        this.activity = activity;
        this.originalCallback = originalCallback;

        current = this;
    }

    /**
     * Removing by index shifts the later paths down one place, just as MotionEvent renumbers the
     * remaining pointers after one lifts. If no path exists at that index, the exception is logged
     * and nothing is sent.
     */
    private void finishGesture(int pointerIndex) {
        try {
            gestureLock.lock();

            TouchPath gesture = activeGestures.remove(pointerIndex);
            gesture.setFinished(true);
            classifyAndSend(gesture);
        } catch (Exception e) {
            UserXLog.logErrorDebug("WindowCallback", "Err in onTouchFinished! Msg: " + e.getMessage());
        } finally {
            gestureLock.unlock();
        }
    }

    private void startGesture(int pointerIndex, MotionEvent event) {
        // Runs before the lock on every down event, so scroll views added since the last touch get
        // a listener.
        scanScrollViews();
        try {
            gestureLock.lock();

            TouchPoint touchPoint = toTouchPoint(pointerIndex, event);
            TouchPath gesture = new TouchPath(pointerIndex);
            gesture.setLocked(true);
            gesture.addPoint(touchPoint.getX(), touchPoint.getY(), TimeUtils.getElapsedRealtime());
            // Inserting at the pointer's index shifts later paths up, matching a new pointer
            // taking that index. An index past the list's end throws, and the exception is logged.
            activeGestures.add(pointerIndex, gesture);
            // Each touch down delays the next capture by the touch capture delay.
            UserXSdk.getInstance().getVideoRecorder().postponeCapture(TimeUtils.getElapsedRealtime() + UserXSdk.getTouchCaptureDelay());
        } catch (Exception e) {
            UserXLog.logThrowable("WindowCallback", e);
        } finally {
            gestureLock.unlock();
        }
    }

    private void moveGesture(MotionEvent event) {
        // Speed is in pixels per millisecond: 30 px in 50 ms gives 0.6, above 0.2, so the next capture
        // is pushed 400 ms ahead. Only the primary pointer's position feeds this check.
        long now = System.currentTimeMillis();
        float xDiff = event.getX() - lastX;
        float yDiff = event.getY() - lastY;
        // If timeDelta is 0, double division gives Infinity for any movement and NaN for none, so
        // a same-millisecond move counts as fast only when the finger actually moved.
        long timeDelta = now - lastEventTime;
        double distance = Math.sqrt(xDiff * xDiff + yDiff * yDiff);
        // The clock is read again here rather than reusing now.
        lastEventTime = System.currentTimeMillis();
        lastX = event.getX();
        lastY = event.getY();

        // The speed-based postponement applies only while gesture capture is off.
        boolean gestureCaptureEnabled = UserXSdk.isGestureCaptureEnabled();
        // fast finger movement postpones the next scheduled run
        if (!gestureCaptureEnabled && distance / timeDelta > 0.2) {
            UserXSdk.getInstance().getVideoRecorder()
                    .postponeCapture(TimeUtils.getElapsedRealtime() + 400L);
        }

        try {
            gestureLock.lock();

            // Pointer i's new position goes to the path at index i. If there are fewer paths than
            // pointers, get throws and the remaining points of this event are dropped.
            int pc = event.getPointerCount();
            for (int i = 0; i < pc; i++) {
                TouchPoint touchPoint = toTouchPoint(i, event);
                activeGestures.get(i).addPoint(touchPoint.getX(), touchPoint.getY(), TimeUtils.getElapsedRealtime());
            }
        } catch (Exception e) {
            UserXLog.logErrorDebug("WindowCallback", "Error in onTouchMove! Msg: " + e.getMessage());
        } finally {
            gestureLock.unlock();
        }
    }

    private void installScrollListeners(List<RootInfo> visibleRoots, String rvClassName) {
        for (RootInfo r : visibleRoots) {
            // A class missing from the app gives null, and that root is skipped.
            Class<?> rv = ReflectionUtils.findClass(rvClassName);
            if (rv != null) {
                View rvView = ViewUtils.findViewOfClass(r.getView(), rv);
                if (rvView != null) {
                    String key = rvView.toString();
                    if (!installedScrollViews.containsKey(key)) {
                        installedScrollViews.put(key, true);
                        UserXLog.logDebug("WindowCallback", "scroll change listener installed for view: " + key);
                        // The listener is on the view's tree observer, so it fires on scrolls
                        // anywhere in that tree, not only in this view.
                        rvView.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
                            @Override
                            public void onScrollChanged() {
                                // Each scroll step delays the next capture by 50 ms unless gesture
                                // capture is on.
                                if (!UserXSdk.isGestureCaptureEnabled()) {
                                    UserXSdk.getInstance().getVideoRecorder()
                                            .postponeCapture(TimeUtils.getElapsedRealtime() + 50L);
                                }
                            }
                        });
                    }
                }
            }
        }
    }

    /**
     * Failures are caught as Throwable, so a classification error never reaches finishGesture or
     * the touch dispatch.
     */
    private void classifyAndSend(TouchPath gesture) {
        try {
            int pointCount = gesture.getPoints().size();
            // path length summed over consecutive points decides between swipe and tap
            int distance = 0;
            // Sums the lengths of the segments between consecutive points. Example: (0,0) to (6,8)
            // to (6,20) gives 10 + 12 = 22, which reaches 15, so the path is a swipe.
            for (int i = 0; i < pointCount; i++) {
                int next = i + 1;
                if (next < pointCount) {
                    distance += DistanceCalculator.distance(
                            gesture.getPoints().get(i),
                            gesture.getPoints().get(next));
                }
            }

            boolean swipe = distance >= 15f;
            TouchPoint firstPoint = gesture.getFirstPoint();
            ViewInfo targetView = null;

            // Only taps and long taps get a target view; swipes are queued with a null target.
            if (!swipe) {
                targetView = ViewUtils.describeViewAt(null, firstPoint.getX(), firstPoint.getY(), swipe);
            }

            if (swipe) {
                UserXLog.logDebug("WindowCallback", "Send SWIPE");
                ((UserXSdk) UserXSdk.getApi()).enqueueTouch(gesture, targetView, GestureType.SWIPE);
                UserXSdk.getInstance().getVideoRecorder().postponeCapture(TimeUtils.getElapsedRealtime() + UserXSdk.getTouchCaptureDelay());
            } else {
                // A tap keeps only its first point, so small jitter under the 15 threshold is not
                // sent.
                gesture.getPoints().clear();
                gesture.getPoints().add(firstPoint);
                // Age runs from the first point to the lift. Example: with a 500 ms timeout, a 600
                // ms hold is sent as LONG_TAP and a 300 ms hold as TAP.
                long age = TimeUtils.getElapsedRealtime() - firstPoint.getTime();
                if (age > ViewConfiguration.getLongPressTimeout()) {

                    UserXLog.logDebug("WindowCallback", "Send LONG_TAP");
                    ((UserXSdk) UserXSdk.getApi()).enqueueTouch(gesture, targetView, GestureType.LONG_TAP);
                } else {
                    UserXLog.logDebug("WindowCallback", "Send CLICK");
                    ((UserXSdk) UserXSdk.getApi()).enqueueTouch(gesture, targetView, GestureType.TAP);
                }
            }
        } catch (Throwable t) {
            UserXLog.logThrowable("WindowCallback", t);
        }
    }

    public static boolean isGestureInProgress() {
        // Copied to a local first, so a concurrent constructor cannot swap the instance between
        // the null check and the call.
        TouchWindowCallback callback = current;
        return callback != null && callback.hasActiveGesture();
    }

    /**
     * Returns screen coordinates. The primary pointer uses the raw screen position directly.
     */
    private TouchPoint toTouchPoint(int pointerIndex, MotionEvent event) {
        if (pointerIndex == 0) {
            return new TouchPoint((int) event.getRawX(), (int) event.getRawY());
        } else {
            List<RootInfo> visibleRoots = ViewUtils.getVisibleRoots(ActivityService.findCurrentActivity());
            // Other pointers give window-relative positions, which are shifted by the last visible
            // root's top-left. Example: getX(1) = 100 with bounds.left = 20 gives x = 120. With no
            // visible roots this throws, and the callers log it.
            Rect b = visibleRoots.get(visibleRoots.size() - 1).getBounds();
            return new TouchPoint((int) event.getX(pointerIndex) + b.left, (int) event.getY(pointerIndex) + b.top);
        }
    }

    /**
     * A gesture counts as in progress only if it is unfinished and not a single point; a finger
     * resting without moving does not count.
     */
    private boolean hasActiveGesture() {
        if (activeGestures == null) {
            return false;
        }
        for (TouchPath g : activeGestures) {
            if (!g.isFinished() && !g.isSinglePoint()) {
                return true;
            }
        }
        return false;
    }

    private void scanScrollViews() {
        try {
            List<RootInfo> visibleRoots = ViewUtils.getVisibleRoots(activity);
            // Both classes are searched on every down event; each search that fails is logged and
            // leaves the other unaffected.
            installScrollListeners(visibleRoots, "androidx.recyclerview.widget.RecyclerView");
            installScrollListeners(visibleRoots, "android.widget.ScrollView");
        } catch (Exception e) {
            UserXLog.logErrorWithThrowable("WindowCallback", "error on detecting RecyclerView or ScrollView", e);
        }
    }

    @Override
    @SuppressLint("NewApi")
    public boolean dispatchGenericMotionEvent(MotionEvent event) {
        return originalCallback != null && originalCallback.dispatchGenericMotionEvent(event);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // The key is reported before the app sees it, so it is recorded even if the app consumes
        // it.
        SystemEvents.onSystemKey(event);
        return originalCallback != null && originalCallback.dispatchKeyEvent(event);
    }

    @Override
    @SuppressLint("NewApi")
    public boolean dispatchKeyShortcutEvent(KeyEvent event) {
        return originalCallback != null && originalCallback.dispatchKeyShortcutEvent(event);
    }

    @Override
    public boolean dispatchPopulateAccessibilityEvent(AccessibilityEvent event) {
        return originalCallback != null && originalCallback.dispatchPopulateAccessibilityEvent(event);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Tracking runs before forwarding, so gestures are seen even when the app's handlers
        // consume the event.
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_POINTER_DOWN:
            case MotionEvent.ACTION_DOWN:
                // For ACTION_DOWN the action index is 0; for POINTER_DOWN it is the new pointer's
                // index.
                startGesture(event.getActionIndex(), event);
                break;
            case MotionEvent.ACTION_MOVE:
                moveGesture(event);
                break;
            case MotionEvent.ACTION_POINTER_UP:
            case MotionEvent.ACTION_UP:
                finishGesture(event.getActionIndex());
                break;
            case MotionEvent.ACTION_CANCEL:
                // the system took the gesture over: no pointer stays down and nothing is sent
                activeGestures.clear();
                break;
            default:
                break;
        }
        try {
            // An exception from the app's handler is logged and reported as not consumed instead
            // of propagating.
            return originalCallback != null && originalCallback.dispatchTouchEvent(event);
        } catch (Exception e) {
            UserXLog.logErrorWithThrowable("WindowCallback",
                    "Err in dispatchTouchEvent on originalCallback! Msg: " + e.getMessage(), e);
            return false;
        }
    }

    @Override
    public boolean dispatchTrackballEvent(MotionEvent event) {
        return originalCallback != null && originalCallback.dispatchTrackballEvent(event);
    }

    public void resetCallback() {
        try {
            String msg;
            // Restores only if this wrapper is still the one installed. If something else has
            // wrapped the window since, setting the original would throw that wrapper away.
            if (activity.getWindow().getCallback() == this) {
                activity.getWindow().setCallback(this.originalCallback);
                msg = "resetCallback success for activity: " + activity.toString();
            } else
                msg = "resetCallback skip, windows not equals";
            UserXLog.logDebug("WindowCallback", msg);
        } catch (Exception e) {
            UserXLog.logDebug("WindowCallback", "Unable to resetCallback! Msg: " + e.getMessage());
        }
    }

    @Override
    public void onActionModeFinished(ActionMode mode) {
        if (originalCallback != null) {
            originalCallback.onActionModeFinished(mode);
        }
    }

    @Override
    public void onActionModeStarted(ActionMode mode) {
        if (originalCallback != null) {
            originalCallback.onActionModeStarted(mode);
        }
    }

    @Override
    public void onAttachedToWindow() {
        if (originalCallback != null) {
            originalCallback.onAttachedToWindow();
        }
    }

    @Override
    public void onContentChanged() {
        if (originalCallback != null) {
            originalCallback.onContentChanged();
        }
    }

    @Override
    public boolean onCreatePanelMenu(int featureId, Menu menu) {
        return originalCallback != null && originalCallback.onCreatePanelMenu(featureId, menu);
    }

    @Override
    public View onCreatePanelView(int featureId) {
        return originalCallback == null ? null : originalCallback.onCreatePanelView(featureId);
    }

    @Override
    public void onDetachedFromWindow() {
        if (originalCallback != null) {
            originalCallback.onDetachedFromWindow();
        }
    }

    @Override
    public boolean onMenuItemSelected(int featureId, MenuItem item) {
        return originalCallback != null && originalCallback.onMenuItemSelected(featureId, item);
    }

    @Override
    public boolean onMenuOpened(int featureId, Menu menu) {
        return originalCallback != null && originalCallback.onMenuOpened(featureId, menu);
    }

    @Override
    public void onPanelClosed(int featureId, Menu menu) {
        if (originalCallback != null) {
            originalCallback.onPanelClosed(featureId, menu);
        }
    }

    @Override
    public boolean onPreparePanel(int featureId, View v, Menu menu) {
        return originalCallback != null && originalCallback.onPreparePanel(featureId, v, menu);
    }

    @Override
    public boolean onSearchRequested() {
        return originalCallback != null && originalCallback.onSearchRequested();
    }

    @Override
    public boolean onSearchRequested(SearchEvent event) {
        return false;
    }

    @Override
    public void onWindowAttributesChanged(WindowManager.LayoutParams attrs) {
        if (originalCallback != null) {
            originalCallback.onWindowAttributesChanged(attrs);
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        if (originalCallback != null) {
            originalCallback.onWindowFocusChanged(hasFocus);
        }
    }

    @Override
    public ActionMode onWindowStartingActionMode(ActionMode.Callback callback) {
        return originalCallback == null ? null : originalCallback.onWindowStartingActionMode(callback);
    }

    @Override
    public ActionMode onWindowStartingActionMode(ActionMode.Callback callback, int type) {
        return originalCallback == null ? null : originalCallback.onWindowStartingActionMode(callback, type);
    }
}
