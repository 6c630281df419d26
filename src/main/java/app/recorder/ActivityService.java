/*
 * Tracks which Activity is in the foreground, caching it in a static ActivityRecord that
 * trackActivity sets directly or that findCurrentActivity finds by reflection over the
 * ActivityThread's activity map. A cached record is reused while it is fresh, tracked or not
 * paused; otherwise the map is scanned for an unpaused activity, and a recently destroyed one
 * recorded in lastHolder is skipped. onActivityDestroyed drops the cache for the destroyed
 * instance. getWindowGlobals hangs reflected window manager state on the same record until it goes
 * stale or clearCurrentRoot drops it. All state lives in static fields shared by these methods.
 */
package app.recorder;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.view.View;
import android.view.ViewGroup;

import java.util.Map;

public class ActivityService {
    private static String activityId;
    private static ActivityRecord currentHolder;
    private static ActivityRecord lastHolder;

    /**
     * Walks the ContextWrapper chain through getBaseContext until it reaches an Activity. Returns
     * null for a null context, for an Application, or for any context that is not a wrapper.
     */
    public static Activity findActivity(Context context) {
        while (context != null) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            if (!(context instanceof ContextWrapper) || (context instanceof Application)) {
                return null;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    public static boolean isDialogContext(Context context) {
        return false;
    }

    public static View getContentView(Activity activity) {
        // Returns the first child of the content frame, which is the view given to setContentView.
        // getChildAt gives null when the frame has no children.
        return ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
    }

    /**
     * Replaces the id returned by getActivityId, which stays null until this is first called.
     */
    public static void generateActivityId() {
        activityId = DeviceInfo.randomId();
        UserXLog.logDebug("ActivityService", "new activityId generated: " + activityId);
    }

    /**
     * @return {@link Activity} that is currently opened or null
     */
    public static Activity findCurrentActivity() {
        Activity act;
        // Any failure in this block, such as a missing or null "paused" field, is swallowed and
        // treated as a cache miss, so the map scan below runs instead.
        try {
            // Fast path: a record stamped less than 50 ms ago, on either side of now, is returned
            // without any reflection.
            if (currentHolder != null) {
                Object root = currentHolder.getRoot();
                if (currentHolder.isTracked() || root != null) {
                    if (Math.abs(System.currentTimeMillis() - currentHolder.getTime()) < 50L) {
                        TimeUtils.getElapsedRealtime();
                        return currentHolder.getActivity();
                    }
                    // Tracked records have no root, so they skip the "paused" check. Untracked
                    // ones are re-read and restamped while still resumed.
                    if (currentHolder.isTracked() || !((Boolean) ReflectionUtils.getFieldValue("paused", root)).booleanValue()) {
                        // Restamping renews the 50 ms fast path for the next call.
                        currentHolder.setTime(System.currentTimeMillis());
                        TimeUtils.getElapsedRealtime();
                        return currentHolder.getActivity();
                    }
                }
                // A paused or rootless untracked record is dropped, so the scan below can pick a
                // new activity.
                currentHolder = null;
            }
        } catch (Throwable th) {
        }


        try {
            // Reads ActivityThread.currentActivityThread() and its mActivities map. Each value is
            // a per-activity record whose "paused" and "activity" fields are read below.
            Object obj = ReflectionUtils.getMethod("currentActivityThread", ReflectionUtils.loadClass("android.app.ActivityThread")).invoke(null);
            Map<?, ?> mActivities = (Map<?, ?>) ReflectionUtils.getFieldValue("mActivities", obj);
            if (mActivities != null) {
                if (!mActivities.isEmpty()) {

                    for (Object o : mActivities.values()) {
                        // The first unpaused entry with a non-null activity wins, so map iteration
                        // order decides between several. An entry matching lastHolder's name is
                        // passed over for 300 ms: destroyed at 5000, it is skipped until 5300.
                        if (!((Boolean) ReflectionUtils.getFieldValue("paused", o)).booleanValue() && (act = (Activity) ReflectionUtils.getFieldValue("activity", o)) != null) {
                            // An activity that was just destroyed is skipped for a short while
                            if (lastHolder == null || !DeviceInfo.isEqual(lastHolder.getName(), act.toString()) || System.currentTimeMillis() - lastHolder.getTime() >= 300) {
                                TimeUtils.getElapsedRealtime();
                                // The record is cached untracked with the reflected entry as its
                                // root, so later calls re-check its paused field.
                                currentHolder = new ActivityRecord(System.currentTimeMillis(), o, act, act.toString(), false);
                                UserXLog.logDebug("ActivityService", "activity found " + act);
                                return act;
                            }
                        }

                    }
                    // Reached when every entry is paused or skipped; nothing is cached.
                    return null;
                }
            }
        } catch (Throwable th2) {
        }
        return null;
    }

    public static void onActivityDestroyed(Activity activity) {
        // lastHolder is replaced on every destroy and keeps only the name and time used for the
        // 300 ms skip.
        lastHolder = new ActivityRecord(System.currentTimeMillis(), null, null, activity.toString(), false);
        // The cache is cleared only when it holds this exact instance, compared by identity.
        if (!(currentHolder == null || currentHolder.getActivity() == null || activity != currentHolder.getActivity())) {
            currentHolder = null;
            UserXLog.logDebug("ActivityService", "activityHolder cleared");
        }
    }

    /**
     * Returns null when no activity is cached. Otherwise it reuses the record's WindowManagerState
     * until isStale reports true, then re-reads mGlobal, mRoots and mParams from the activity's
     * window manager and caches the new state. Reflection errors are not caught here.
     */
    public static WindowManagerState getWindowGlobals() {
        if (currentHolder == null || currentHolder.getActivity() == null) {
            return null;
        }
        WindowManagerState windowState = currentHolder.getWindowState();
        if (windowState != null && !windowState.isStale()) {
            return windowState;
        }
        Object mGlobal = ReflectionUtils.getFieldValue("mGlobal", currentHolder.getActivity().getWindowManager());
        Object mRoots = ReflectionUtils.getFieldValue("mRoots", mGlobal);
        Object mParams = ReflectionUtils.getFieldValue("mParams", mGlobal);
        WindowManagerState windowManagerState = new WindowManagerState(mGlobal, mRoots, mParams);
        currentHolder.setWindowState(windowManagerState);
        return windowManagerState;
    }

    public static void clearCurrentRoot() {
        if (currentHolder == null) {
            return;
        }
        // Dropping the state makes the next getWindowGlobals call re-read it.
        currentHolder.setWindowState(null);
    }

    public static void trackActivity(Activity activity) {
        // The stamp is set 30 ms ahead, so the 50 ms fast path holds for about 80 ms: tracked at
        // 1000, the stamp is 1030, and the difference is still 49 at 1079.
        try {
            // Tracked, so findCurrentActivity trusts this record without the paused check.
            currentHolder = new ActivityRecord(30 + System.currentTimeMillis(), null, activity, activity.toString(), true);
        } catch (Throwable th) {
        }
    }

    public static String getActivityId() {
        return activityId;
    }
}
