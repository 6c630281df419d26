/*
 * Drives session recording from the activity lifecycle. A resume always registers the activity
 * with ActivityService. When startTrackingSession reports a started session, the resume also
 * pushes a resume event, starts the timer and screenshot watcher, attaches any frame-metrics
 * listener, and schedules wrapping the visible windows' callbacks with TouchWindowCallback. A
 * pause pushes a pause event and tears all of these down again. A resumed-activity counter,
 * together with a 2000 ms delayed task on the main-thread handler, decides when the app has gone
 * to the background, and a resume inside that window cancels the task. lastPauseTime, stamped on
 * each pause, feeds the 3000 ms session-timeout check and the 20000 ms config-refresh rule on the
 * next resume.
 */
package app.recorder;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.FrameMetrics;
import android.view.View;
import android.view.Window;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ActivityLifecycleTracker implements Application.ActivityLifecycleCallbacks {
    /**
     * Elapsed-realtime millis of the last pause; 0 before the first pause or after
     * resetLastPauseTime, so the next gap computed from it is the whole elapsed realtime.
     */
    private long lastPauseTime = 0;
    /**
     * While true, installWindowCallbacks returns at once; set by suspendTracking and cleared only
     * by resumeCallbacks.
     */
    private boolean callbacksSuspended = false;
    /**
     * Weak references to each wrapper installed, kept so removeWindowCallbacks can restore the
     * original callbacks without this list holding the wrappers strongly.
     */
    private final List<WeakReference<TouchWindowCallback>> windowCallbackRefs = new ArrayList<>();

    private ScreenshotWatcher screenshotWatch;
    /**
     * Resumed-but-not-yet-paused activities: raised in onActivityResumed, lowered in
     * onActivityPaused; 0 means no activity is in front.
     */
    private int activityCount = 0;

    /**
     * Starts true so the very first resume only clears it instead of cancelling a background task;
     * onAppBackground sets it again.
     */
    private boolean inBackground = true;
    /**
     * True from the first onActivityResumed until suspendTracking; onActivityPaused leaves it
     * unchanged.
     */
    private boolean resumed;

    /**
     * Walks the current activity's visible root views and wraps each window's callback, then tells
     * the video recorder the pass is done. Popup roots get a touch installer instead of a wrapper.
     * Passes run repeatedly from the retry task and every timer tick, so a window whose callback
     * is already a TouchWindowCallback is skipped rather than wrapped twice.
     */
    private void installWindowCallbacks() {
        if (callbacksSuspended) {
            return;
        }
        try {
            // With no current activity the pass ends here without notifying the video recorder.
            final Activity activity = ActivityService.findCurrentActivity();
            if (activity == null) {
                return;
            }

            for (RootInfo rootInfo : ViewUtils.getVisibleRoots(activity)) {
                final View rootView = rootInfo.getView();
                if (ViewUtils.isPopupWindow(rootView)) {
                    PopupTouchInstaller.install(rootView, rootInfo.getScrollViews());
                    UserXLog.logDebug("UserXActivityLifecycleCallbacks", "PopupMenuTouchListener installed");
                } else {
                    // The window is read by reflection, first from mWindow and, when that is null,
                    // from the enclosing instance this$0; anything that is not a Window is
                    // skipped.
                    Object windowObj = ReflectionUtils.getField("mWindow", rootView);
                    if (windowObj == null) {
                        windowObj = ReflectionUtils.getField("this$0", rootView);
                    }
                    if (windowObj instanceof Window) {
                        final Window window = (Window) windowObj;
                        final Window.Callback originalCallback = window.getCallback();
                        // mAppName must end with the activity's class name for the window to be
                        // wrapped, so windows of other activities are left alone; a null name is
                        // accepted.
                        Object appName = ReflectionUtils.getField("mAppName", windowObj);

                        if (!(originalCallback instanceof TouchWindowCallback) && (appName == null || appName.toString().endsWith(activity.getClass().getName()))) {
                            final TouchWindowCallback callback = new TouchWindowCallback(activity, originalCallback);
                            // Recorded before setCallback so removeWindowCallbacks can later call
                            // resetCallback on this wrapper.
                            windowCallbackRefs.add(new WeakReference<>(callback));
                            window.setCallback(callback);
                            UserXLog.logDebug("UserXActivityLifecycleCallbacks", "WindowCallback installed, originalClassName: " + originalCallback.getClass().getName());
                        }
                    }
                }
            }
            UserXSdk.getInstance().getVideoRecorder().onWindowCallbacksInstalled();
        } catch (Throwable e) {
            UserXLog.logThrowable("UserXActivityLifecycleCallbacks", e);
        }
    }

    /**
     * Asks each live wrapper to restore its window's original callback and drops every entry read
     * from the list, including ones whose wrapper was already collected. An exception on one entry
     * is logged and the loop continues.
     */
    private void removeWindowCallbacks() {
        final Iterator<WeakReference<TouchWindowCallback>> iterator = windowCallbackRefs.iterator();
        while (iterator.hasNext()) {
            WeakReference<TouchWindowCallback> item = null;
            try {
                item = iterator.next();
                if (item != null && item.get() != null) {
                    item.get().resetCallback();
                    item.clear();
                }
            } catch (Exception ex) {
                UserXLog.logWarning("UserXActivityLifecycleCallbacks", "removeCallback err! Msg: " + ex.getMessage());
            }

            // Removal sits outside the try so an entry whose resetCallback threw is still dropped.
            if (item != null) {
                iterator.remove();
            }
        }
    }

    /**
     * Built by setFrameMetricsEnabled; while null, onActivityResumed attaches nothing.
     */
    private Window.OnFrameMetricsAvailableListener frameMetricsListener = null;

    /**
     * Does nothing when the activity or listener is null and logs instead of throwing; the field
     * keeps the listener, so the next started-session resume attaches it again.
     */
    private void removeFrameMetricsListener(Activity activity) {
        if (activity != null && frameMetricsListener != null) {
            try {
                final Window window = activity.getWindow();
                window.removeOnFrameMetricsAvailableListener(frameMetricsListener);
                UserXLog.logDebug("UserXActivityLifecycleCallbacks", "onFrameMetricsAvailableListener removed");
            } catch (Exception ex) {
                UserXLog.logErrorDebug("UserXActivityLifecycleCallbacks",
                        "unable to removeOnFrameMetricsAvailableListener! Msg: " + ex.getMessage());
            }
        }
    }
    
    /**
     * Replaces the listener: the old one is detached from the current activity, and the new one is
     * attached only on the next onActivityResumed of a started session. Every frame reports
     * onFrameRendered; only when enabled is TOTAL_DURATION, in nanoseconds per the platform
     * FrameMetrics, passed on.
     */
    public void setFrameMetricsEnabled(final boolean enabled) {
        final Activity activity = ActivityService.findCurrentActivity();
        removeFrameMetricsListener(activity);

        this.frameMetricsListener = new Window.OnFrameMetricsAvailableListener() {
            @Override
            public void onFrameMetricsAvailable(Window window, FrameMetrics frameMetrics, int dropCountSinceLastInvocation) {
                try {
                    UserXSdk.getInstance().getVideoRecorder().onFrameRendered();
                    if (enabled) {
                        final long renderSequenceTime = frameMetrics.getMetric(FrameMetrics.TOTAL_DURATION);
                        UserXSdk.getInstance().getVideoRecorder().onFrameMetrics(renderSequenceTime);
                    }
                } catch (Exception ex) {
                    UserXLog.logErrorWithThrowable("UserXActivityLifecycleCallbacks", "Err in onFrameMetricsAvailable! Msg: " + ex.getMessage(), ex);
                }
            }
        };
    }

    /**
     * Lazily creates one watcher from the activity's content resolver and forwards screenshots to
     * SystemEvents.onScreenshot. Returns null if construction throws, and the next call tries
     * again. Registration is done separately in onActivityResumed.
     */
    private ScreenshotWatcher getScreenshotWatch(final Activity activity) {
        if (screenshotWatch != null) {
            return screenshotWatch;
        }

        try {
            screenshotWatch = new ScreenshotWatcher(activity.getContentResolver(), new ScreenshotWatcher.ScreenshotListener() {
                @Override
                public void onScreenshot(LogEntry log) {
                    SystemEvents.onScreenshot();
                }
            });
        } catch (Exception ex) {
            UserXLog.logDebug("UserXActivityLifecycleCallbacks", "Unable to instantiate ScreenshotWatch! Msg: " + ex.getMessage());
        }

        return screenshotWatch;
    }

    /**
     * Main-looper handler shared by the install retries, the timer ticks' install posts and the
     * background task, so all of them run on the main thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    private void scheduleInstall() {
        handler.postDelayed(checkForegroundTask, 700);
    }

    /**
     * Reposts itself every 700 ms with no limit for as long as findCurrentActivity returns null,
     * then runs one install pass.
     */
    private final Runnable checkForegroundTask = new Runnable() {
        @Override
        public void run() {
            if (ActivityService.findCurrentActivity() == null) {
                scheduleInstall();
            } else {
                installWindowCallbacks();
            }
        }
    };

    /**
     * A false value makes the next first resume cancel backgroundTask instead of only clearing the
     * flag.
     */
    public void setBackgroundFlag(boolean flag) {
        inBackground = flag;
    }

    public void resetLastPauseTime() {
        lastPauseTime = 0;
    }

    /**
     * Posted 2000 ms after the count falls to 0, and cancelled if an activity resumes first.
     */
    private final Runnable backgroundTask = new Runnable() {
        @Override
        public void run() {
            ActivityLifecycleTracker.this.onAppBackground();
        }
    };

    public boolean isResumed() {
        return resumed;
    }

    public void resumeCallbacks() {
        this.callbacksSuspended = false;
    }

    /**
     * Tears down the same per-activity state as a pause and also blocks installs until
     * resumeCallbacks. activityCount and any posted background task are left as they are.
     */
    public void suspendTracking() {
        this.resumed = false;
        this.callbacksSuspended = true;
        FragmentsTracker.clear();
        try {
            if (screenshotWatch != null) {
                screenshotWatch.unregister();
                screenshotWatch = null;
            }
        } catch (Throwable ex) {
            UserXLog.logErrorDebug("UserXActivityLifecycleCallbacks", "Unable to unregister screenshot watcher! " + ex.getMessage());
        }
        removeWindowCallbacks();
        TimerHelper.getInstance().stop();
        removeFrameMetricsListener(ActivityService.findCurrentActivity());
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        UserXLog.logErrorDebug("UserXActivityLifecycleCallbacks", "onActivityCreated " + activity.getClass());
        // Only creates the watcher here; it is registered on resume.
        getScreenshotWatch(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        UserXLog.logErrorDebug("UserXActivityLifecycleCallbacks", "onActivityStarted " + activity.getClass());
    }

    @Override
    public void onActivityResumed(Activity activity) {
        // Worked case, switching from activity A to B: A's pause drops the count from 1 to 0 and
        // posts backgroundTask; B's resume raises it from 0 to 1 and, with inBackground false,
        // cancels the task, so no background transition is reported.
        activityCount++;
        if (activityCount == 1) {
            // app was in background
            if (inBackground) {
                inBackground = false;
            } else {
                handler.removeCallbacks(backgroundTask);
            }
        }
        NetworkWorker.setActive(false);
        
        UserXLog.logErrorDebug("UserXActivityLifecycleCallbacks", "onActivityResumed " + activity.getClass());
        resumed = true;
        ActivityService.trackActivity(activity);

        final UserXSdk userXSdk = UserXSdk.getInstance();

        boolean sessionTimedOut = false;
        // All recording setup below runs only when startTrackingSession returns true; otherwise
        // sessionTimedOut stays false and only the counter, flags and display refresh take effect.
        final boolean sessionStarted = userXSdk.startTrackingSession();
        if (sessionStarted) {

            userXSdk.startVideoRecording();

            // This must run before pushActivityResume, because a session timeout assigns a new
            // activity id.
            sessionTimedOut = checkSessionTimeout();

            StreamingService.pushActivityResume(ActivityService.getActivityId());
            FragmentsTracker.track(activity);
            // Deferred through the handler so the pass runs on the main thread and retries until
            // an activity is current.
            scheduleInstall();

            DeviceScreenObserver.onActivityScreen(activity);
            try {
                if (getScreenshotWatch(activity) != null) {
                    // Pause unregisters the watcher and nulls it, so each resume creates and
                    // registers a fresh one.
                    screenshotWatch.register();
                }
            } catch (Throwable ex) {
                UserXLog.logErrorDebug("UserXActivityLifecycleCallbacks", "Unable to register screenshot watcher! " + ex.getMessage());
            }

            // Each tick posts another install pass, picking up windows added after the resume;
            // already wrapped ones are skipped.
            TimerHelper.getInstance().start(new TimerHelper.TickListener() {
                @Override
                public void onTick() {
                    // Windows are added on the main thread, so there a new window is read whole.
                    handler.post(ActivityLifecycleTracker.this::installWindowCallbacks);
                }
            });

            if (frameMetricsListener != null) {
                try {
                    // new Handler() binds to the calling thread's looper, and lifecycle callbacks
                    // run on the main thread, so frame metrics are delivered there.
                    activity.getWindow().addOnFrameMetricsAvailableListener(frameMetricsListener, new Handler());
                    UserXLog.logDebug("UserXActivityLifecycleCallbacks", "onFrameMetricsAvailableListener installed, "  + (frameMetricsListener == null ? "null" : "not null"));
                } catch (Exception error) {
                    UserXLog.logErrorWithThrowable("UserXActivityLifecycleCallbacks", "unable to addOnFrameMetricsAvailableListener!", error);
                }
            }

            DeviceScreenObserver.registerHeldScreen();
        }

        // Extra work happens only after a session timeout, when more than 20000 ms have passed since
        // the last pause and either no sync has happened yet or the last one is older than 20000
        // ms.
        if (sessionTimedOut && TimeUtils.getElapsedRealtime() - lastPauseTime > 20000L) {
            final long lastSyncTime = ApiConfig.getLastSyncTime();
            if (lastSyncTime == 0 || TimeUtils.getSystemTimeMillis() - lastSyncTime > 20000L) {
                userXSdk.requestServerConfigs();
                // paused for more than 20 seconds and no sync in that interval
               TimerHelper.syncTime(false);
            }
        }

        // Runs on every resume, whether or not a session started.
        DeviceScreenObserver.refreshDisplaySize(activity);
    }

    @Override
    public void onActivityPaused(Activity activity) {
        // When the last resumed activity pauses, the background decision waits 2000 ms so a quick
        // switch to another activity can cancel it.
        activityCount--;
        if (activityCount == 0) {
            handler.postDelayed(backgroundTask, 2000L);
        }
        UserXLog.logDebug("UserXActivityLifecycleCallbacks", "onActivityPaused " + activity.getClass());
        FragmentsTracker.clear();
        ActivityService.onActivityDestroyed(activity);
        StreamingService.pushActivityPause();
        try {
            if (screenshotWatch != null) {
                screenshotWatch.unregister();
                screenshotWatch = null;
            }
        } catch (Throwable ex) {
            UserXLog.logErrorDebug("UserXActivityLifecycleCallbacks", "Unable to unregister screenshot watcher! " + ex.getMessage());
        }
        // Stamped after the pause event, for the timeout and refresh checks on the next resume.
        lastPauseTime = TimeUtils.getElapsedRealtime();
        removeWindowCallbacks();
        TimerHelper.getInstance().stop();
        removeFrameMetricsListener(activity);
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
        UserXLog.logDebug("UserXActivityLifecycleCallbacks", "onActivityStopped " + activity.getClass());
        if (ActivityService.isDialogContext(activity)) {
            SystemEvents.onHomePressed();
        }
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        UserXLog.logDebug("UserXActivityLifecycleCallbacks", "onActivityDestroyed " + activity.getClass());
    }

    /**
     * Rechecks the count when it runs, since an activity may have resumed after the task was
     * posted, and reports going to the background only while inBackground is false, so a second
     * run does not report it again.
     */
    private void onAppBackground() {
        if (activityCount == 0) {
            UserXLog.logDebug("UserXActivityLifecycleCallbacks", "looks like app in background");
            if (!inBackground) {
                inBackground = true;
                UserXSdk.getInstance().onGoToBackground(20);
            }
        }
    }

    /**
     * A gap over 3000 ms since the last pause counts as a timeout: recording is force-stopped, a
     * new activity id is generated and the user-event counter that
     * StreamingService.pushUserEventLimited checks is reset. Example: pause at 50000 and resume at
     * 54000 gives 4000, so true; a resume at 52000 gives 2000, so false.
     */
    private boolean checkSessionTimeout() {
        final long timeSinceLastActive = TimeUtils.getElapsedRealtime() - lastPauseTime;

        // more than 3 seconds since the last pause: the session is stopped manually
        if (timeSinceLastActive > 3000L) {
            UserXSdk.getInstance().forceManualStop();
            ActivityService.generateActivityId();
            UserEventsService.resetCounter();
            return true;
        }

        return false;
    }
}
