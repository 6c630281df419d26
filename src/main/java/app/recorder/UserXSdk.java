/*
 * Serves as the single entry point of a session-recording SDK. Static getters read flags from a
 * shared RecorderConfig, and the SdkApi methods write those flags, push events into the stream, or
 * start and stop capture. Initialization checks the API key and stored account state, then creates
 * the network worker and video recorder and sets the initialized flag. It then starts session
 * tracking (a touch-queue thread and activity callbacks), video recording, a config fetch, a time
 * sync and two broadcast receivers. When the system trims memory at TRIM_MEMORY_UI_HIDDEN or
 * above, recording stops and the finished stream is uploaded on a task executor. Shared state
 * lives in static atomics, viewRefs and the one instance built through InstanceHolder, and many
 * API methods do nothing until initialized is set.
 */
package app.recorder;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentCallbacks2;
import android.content.Context;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.SurfaceView;
import android.view.View;
import android.webkit.WebView;

import java.lang.ref.WeakReference;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.atomic.AtomicBoolean;

import pro.userx.EventType;
import pro.userx.RecordingSession;
import pro.userx.UserXConfig;
import pro.userx.server.model.request.ClientParamsRequest;
import pro.userx.server.model.request.ThirdPartyId;
import pro.userx.server.model.response.VideoQuality;
import pro.userx.userattributes.Attribute;

/**
 * Singleton class.
 */
public class UserXSdk implements SdkApi {

    /**
     * Assigned only by createInstance, which runs when InstanceHolder is first loaded through
     * getApi. Until then getInstance returns null, and the static getters that dereference it
     * would throw NullPointerException.
     */
    private static UserXSdk instance;
    /**
     * Holds the Application captured at the end of initialize without keeping it alive. getContext
     * falls back to reflection while this is null or cleared.
     */
    private static WeakReference<Application> appRef;
    /**
     * Set true when startScreenRecording is applied and false when stopScreenRecording is applied.
     * Other classes read it through getScreenRecordingFlag.
     */
    private static final AtomicBoolean screenRecordingFlag = new AtomicBoolean(false);
    /**
     * Set once in initialize after the uploader and recorder exist. Nothing here resets it, so a
     * later initialize call ends in the "already initialized" log.
     */
    private static final AtomicBoolean initialized = new AtomicBoolean(false);

    /**
     * Weak references to views added by ignoreViews and excludeView. hideView prunes cleared
     * references and entries for a given view, and clearData empties the list.
     */
    private static Vector<WeakReference<View>> viewRefs = new Vector<>();

    /**
     * Null until initialize creates it; stopScreenRecording, startVideoRecording and stopRecording
     * call into it directly.
     */
    private VideoRecorder videoRecorder;
    /**
     * Created in initialize; requestServerConfigs, uploadData and onGoToBackground dereference it,
     * so they need initialization first.
     */
    private NetworkWorker uploader;
    /**
     * Shared configuration singleton; nearly every flag getter and setter in this class goes
     * through it.
     */
    private RecorderConfig config = RecorderConfig.getInstance();

    /**
     * Worker running SaveTouchesTask over eventQueue; replaced by startUploadThread when missing,
     * interrupted or dead.
     */
    private Thread uploadThread;
    /**
     * Bounded touch queue (capacity 1000) created by startUploadThread and nulled by
     * stopUploadThread; while it is null, enqueueTouch drops touches.
     */
    private ArrayBlockingQueue eventQueue;
    /**
     * True after a manual screen-recording stop, false after a manual start; forceManualStop reads
     * it to decide whether to act.
     */
    private AtomicBoolean manualStopFlag = new AtomicBoolean(false);

    /**
     * Registered on the Application by registerActivityCallbacks and removed by
     * unregisterActivityCallbacks.
     */
    private final ActivityLifecycleTracker activityTracker = new ActivityLifecycleTracker();
    /**
     * Holds the manual-mode ("sdk ready"), trigger-mode, input-active, session-active and
     * recording states that gate tracking, video and upload.
     */
    private final RecordRuleState sessionManager = new RecordRuleState();
    /**
     * Runs the background session upload started from onGoToBackground.
     */
    private final TaskExecutor taskExecutor = new TaskExecutor(10);

    /**
     * Only createInstance calls this, so at most one instance comes from InstanceHolder.
     */
    private UserXSdk() {
    }

    static {
        // Runs at class load, while appRef is still null, so getContext resolves the Application
        // by reflection. Exceptions are printed and swallowed so that loading the class does not
        // fail.
        try {
            ApiConfig.init(getContext());
            UserXConfig.init(getContext());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static String getCurrentUserId() {
        return getInstance().config.getUserId();
    }

    public static VideoQuality getVideoQuality() {
        return getInstance().config.getVideoQuality();
    }

    /**
     * Called only from InstanceHolder's field initializer, so JVM class-initialization rules make
     * it run once; it also installs the uncaught-exception reporter.
     */
    private static UserXSdk createInstance() {
        instance = new UserXSdk();
        UncaughtExceptionReporter.install();
        return instance;
    }

    public static boolean isInitialized() {
        return initialized.get();
    }

    public static boolean isCrashReportingEnabled() {
        return getInstance().config.isCrashReportingEnabled();
    }

    public static boolean isKeyEventsEnabled() {
        return getInstance().config.isKeyEventsEnabled();
    }

    public static boolean isTouchDetailsEnabled() {
        return instance.config.isTouchDetailsEnabled();
    }

    public static boolean isViewDrawFallbackEnabled() {
        return getInstance().config.isViewDrawFallbackEnabled();
    }

    public static boolean isSecureWindowsHidden() {
        return getInstance().config.isSecureWindowsHidden();
    }

    public static boolean isStickyMasksEnabled() {
        return getInstance().config.isStickyMasksEnabled();
    }

    public static boolean isKeyboardDrawingEnabled() {
        return getInstance().config.isKeyboardDrawingEnabled();
    }

    public static boolean isGestureCaptureEnabled() {
        return getInstance().config.isGestureCaptureEnabled();
    }

    public static boolean isKeyboardTapsEnabled() {
        return getInstance().config.isKeyboardTapsEnabled();
    }

    public static boolean isTimestampEnabled() {
        return getInstance().config.isTimestampEnabled();
    }

    /**
     * Acts only when default configs are enabled. It copies the session duration into the session
     * limit and the default account start into the account duration.
     */
    private static void applyDefaultConfigs() {
        if (!UserXConfig.isDefaultConfigEnabled()) return;
        UserXLog.logDebug("UserX", "apply default configs");
        ApiConfig.setSessionLimit(UserXConfig.getSessionDuration());
        ApiConfig.setAccountDuration(UserXConfig.getDefaultAccountStart());
    }

    /**
     * True only when an account exists and its stored duration is zero. A duration of 5000, for
     * example, gives false and blocks client params, tracking and video.
     */
    public static boolean isSessionAllowed() {
        if (!ApiConfig.hasAccount()) return false;
        return ApiConfig.getAccountDuration() == 0;
    }

    /**
     * Tracking starts before video because startVideoRecording refuses unless startTrackingSession
     * has set input active. Each onTrimMemory call marks the tracker as backgrounded and forwards
     * the level; onGoToBackground only acts from TRIM_MEMORY_UI_HIDDEN upward.
     */
    private void registerCallbacks(Application app) {
        startTrackingSession();
        startVideoRecording();
        app.registerComponentCallbacks(new ComponentCallbacks2() {
            @Override
            public void onConfigurationChanged(Configuration configuration) {

            }

            @Override
            public void onLowMemory() {

            }

            @Override
            public void onTrimMemory(int level) {
                activityTracker.setBackgroundFlag(true);
                UserXLog.logDebug("UserX", "onTrimMemory level: " + level);
                onGoToBackground(level);
            }
        });
    }

    /**
     * Validates the key, then refuses while a stored account window is still open for the same app
     * version. On success it wires the instance, records the mode flags, and starts callbacks,
     * config fetch, time sync and background services in that order.
     */
    protected static void initialize(Application app, String apiKey, boolean manual, boolean triggerMode) {

        UserXLog.logInfo("Start initialization" + (manual ? ", manual mode" : "") + (triggerMode ? ", trigger mode" : ""));
        if (!DeviceInfo.isValidApiKey(apiKey)) {
            UserXLog.logInfo("ApiKey is not valid");
            return;
        }

        // noRecord carries the refusal; message is logged in the else branch below.
        boolean noRecord = false;
        String message = "";
        if (TextUtils.isEmpty(apiKey)) {
            noRecord = true;
            message = "ApiKey is empty";
        } else if (ApiConfig.getAccountDuration() > 0 && ApiConfig.getStoredAppVersion() == DeviceInfo.getAppVersion(getContext())) {
            if (ApiConfig.getAccountStart() + ApiConfig.getAccountDuration() > TimeUtils.getSystemTimeMillis()) {
                noRecord = true;
                message = "The account is not active";
            }
        }

        // Proceeds only for an unblocked key on the first initialization.
        if (!noRecord && !initialized.get()) {

            // The manual path through setDeviceTag passes null, so the Application is resolved by
            // reflection.
            if (app == null) app = findCurrentApplication();
            // Relies on the instance already existing; getApi creates it.
            UserXSdk sdk = getInstance();
            sdk.uploader = new NetworkWorker(app);
            sdk.videoRecorder = new VideoRecorder();
            // The manual flag is stored as "sdk ready"; screen-recording start and stop refuse
            // while it is set, and tracking then waits for a manual session start.
            sdk.sessionManager.setSdkReady(manual);
            ApiConfig.setManualMode(manual);
            sdk.sessionManager.setTriggerMode(triggerMode);
            // Set before the steps below, so guarded API methods act from this point even if a
            // later step throws.
            initialized.set(true);

            // The app-version check and the default configs update the account state before
            // registerCallbacks, where startTrackingSession and startVideoRecording read it
            // through isSessionAllowed.
            ensureSessionState();
            applyDefaultConfigs();
            sdk.registerCallbacks(app);

            // Needs the uploader created above.
            getInstance().requestServerConfigs();

            // Stored only after callbacks are registered; getContext calls made before this use
            // reflection.
            appRef = new WeakReference<>(app);

            TimerHelper.syncTime(true);
            startBackgroundServices(apiKey);
        } else {
            // An empty message means neither the key nor the account blocked the call, so the
            // refusal came from initialized already being set.
            if (message.isEmpty()) {
                message = "UserX already initialized";
            }
            UserXLog.logError(message);
        }
    }

    /**
     * Uploads any pending data first, then the current stream; onGoToBackground runs this on the
     * task executor.
     */
    private void uploadSessionData(Context context) {
        UserXLog.logDebug("UserX", "initiated data upload");
        if (ApiConfig.hasPendingUpload()) {
            uploadPending();
        }
        uploadData(context);
    }

    /**
     * Shared by setUserInfo, trackScreen, trackEventWithProps, tagSession and
     * trackEventAttributes. It is dropped unless isSessionAllowed is true. Before initialization,
     * or with no current activity, it is stored as a background event; otherwise it is pushed into
     * the stream with the limited push.
     */
    private static void addClientParams(ClientParamsRequest clientParams) {
        if (!isSessionAllowed()) {
            UserXLog.logDebug("UserX", "addClientParams not allowed!");
            return;
        }

        UserXLog.logDebug("UserX", "addClientParams: " + clientParams.getName());

        Activity activity = ActivityService.findCurrentActivity();
        if (!initialized.get() || activity == null) {
            UserEventsService.writeBackgroundEvent(clientParams);
        } else {
            StreamingService.pushUserEventLimited(clientParams.getName(), clientParams.getProperties());
        }
    }

    /**
     * Unregisters first so repeated calls never leave the tracker registered twice. If an activity
     * is already in the foreground but the tracker never saw it resume, its resume is replayed so
     * the current screen is tracked.
     */
    private void registerActivityCallbacks(Application app) {
        app.unregisterActivityLifecycleCallbacks(activityTracker);
        activityTracker.resumeCallbacks();
        app.registerActivityLifecycleCallbacks(activityTracker);
        activityTracker.setFrameMetricsEnabled(config.isFrameMetricsEnabled());

        Activity current = ActivityService.findCurrentActivity();
        if (!activityTracker.isResumed() && current != null) {
            activityTracker.onActivityResumed(current);
        }
    }

    /**
     * In trigger mode a session not marked through flushUploads is deleted before the stream is
     * finalized. sessionActive is then cleared, so every later session needs a new mark. Upload
     * failures are logged and not rethrown.
     */
    public static void uploadData(Context context) {
        NetworkWorker.setActive(true);
        UserEventsService.resetFlushFlag();
        UserXSdk instance = getInstance();
        // The same value decides the branch below and is passed to finalizeStream.
        boolean triggerMode = instance.sessionManager.canStartTriggerRecording();
        if (triggerMode) {
            UserXLog.logDebug("UserX", "is in trigger mode");
            if (!instance.sessionManager.getSessionActive()) {
                UserXLog.logDebug("UserX", "not marked to upload, delete session and try to upload previous sessions");
                StreamingService.deleteCurrentStream();
            } else {
                UserXLog.logDebug("UserX", "session marked to upload");
            }
        }
        String sessionId = StreamingService.finalizeStream(context, triggerMode);

        instance.sessionManager.setSessionActive(false);
        try {
            instance.uploader.upload(sessionId);
        } catch (Exception e) {
            UserXLog.logThrowable("UserX", e);
        }
    }

    private static void uploadPending() {
        getInstance().uploader.uploadPending();
    }

    /**
     * Refused in manual session mode, before initialization, or when the account disallows screen
     * recording. When applied, it clears manualStopFlag and sets screenRecordingFlag before
     * startVideoRecording applies its own session checks.
     */
    private void startScreenRecording() {
        UserXLog.logDebug("UserX", "startScreenRecording requested");

        if (sessionManager.getSdkReady()) {
            UserXLog.logDebug("UserX", "Manual video recording not allowed in manual session mode");
            return;
        }

        if (!initialized.get() || getInstance() == null) return;

        if (ApiConfig.isScreenRecordingAllowed()) {
            SystemEvents.startManualVideo();
            UserXLog.logDebug("UserX", "startScreenRecording applied");
            manualStopFlag.set(false);
            screenRecordingFlag.set(true);
            startVideoRecording();
        }
    }

    /**
     * The queue is reused while it exists and is recreated after stopUploadThread nulled it. The
     * thread is replaced only when absent, interrupted or dead, so repeated calls do not add
     * workers.
     */
    private void startUploadThread() {
        if (eventQueue == null)
            eventQueue = new ArrayBlockingQueue(1000);

        if (uploadThread == null || uploadThread.isInterrupted() || !uploadThread.isAlive()) {
            uploadThread = new Thread(new SaveTouchesTask(eventQueue));
            uploadThread.start();
        }
    }

    /**
     * Reinitializes ApiConfig with the current context, stores the key, starts the uploader, and
     * registers battery and connectivity receivers. Any exception is logged and the end-of-init
     * log is skipped; each call registers new receiver instances.
     */
    private static void startBackgroundServices(String apiKey) {
        try {
            Context context = getContext();
            ApiConfig.init(context);
            ApiConfig.setApiKey(apiKey);

            getInstance().uploader.start();

            IntentFilter batteryFilter = new IntentFilter("android.intent.action.BATTERY_CHANGED");
            context.registerReceiver(new BatteryReceiver(), batteryFilter);

            IntentFilter networkFilter = new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE");
            context.registerReceiver(new NetworkChangeReceiver(), networkFilter);
            UserXLog.logInfo("End initialization");

            StreamingService.pushLog("UserX.init end");
        } catch (Exception e) {
            UserXLog.logThrowable("UserX", e);
        }
    }

    /**
     * Suspends the tracker before detaching it; detaching is skipped if no Application is found.
     */
    private void unregisterActivityCallbacks() {
        activityTracker.suspendTracking();
        Application app = findCurrentApplication();

        if (app != null)
            app.unregisterActivityLifecycleCallbacks(activityTracker);
    }

    /**
     * Interrupts the worker and drops queued touches; the queue is nulled so enqueueTouch ignores
     * touches until tracking restarts. The thread reference stays, and startUploadThread replaces
     * it after checking its state.
     */
    private void stopUploadThread() {
        if (uploadThread != null) {
            uploadThread.interrupt();
            if (eventQueue != null) {
                eventQueue.clear();
                eventQueue = null;
            }
        }
    }

    public static boolean isPixelCopyDisabled() {
        return getInstance().config.isPixelCopyDisabled();
    }

    public static boolean isFrameCaptureDisabled() {
        return getInstance().config.isFrameCaptureDisabled();
    }

    /**
     * Example: stored version 12, current 13 and reset enabled clears the account before 13 is
     * stored. With equal versions only the store happens.
     */
    private static void ensureSessionState() {
        if (UserXConfig.shouldResetCounter() && ApiConfig.getStoredAppVersion() != DeviceInfo.getAppVersion(getContext())) {
            ApiConfig.resetAccount();
        }
        ApiConfig.setStoredAppVersion(DeviceInfo.getAppVersion(getContext()));
    }

    /**
     * onGoToBackground passes false so lifecycle tracking survives backgrounding; flush passes
     * true to detach it as well.
     */
    public static void stopRecording(boolean stopActivityService) {
        UserXLog.logDebug("UserX", "stopRecording requested");
        UserXSdk instance = getInstance();

        if (instance != null) {
            instance.getVideoRecorder().finish();
            instance.stopUploadThread();
            if (stopActivityService) {
                instance.unregisterActivityCallbacks();
            }
        }
    }

    public static int getMaskPadding() {
        return getInstance().config.getMaskPadding();
    }

    /**
     * Returns null until InstanceHolder is initialized.
     */
    public static UserXSdk getInstance() {
        return instance;
    }

    /**
     * The first call loads InstanceHolder, which creates the singleton.
     */
    public static SdkApi getApi() {
        return InstanceHolder.INSTANCE;
    }

    public static void clearLocalSessions() {
        StreamingService.deleteCurrentStream();
    }

    public static AtomicBoolean getScreenRecordingFlag() {
        return screenRecordingFlag;
    }

    /**
     * Calls ActivityThread.currentApplication by reflection; any failure is swallowed and null is
     * returned.
     */
    private static Application findCurrentApplication() {
        Application app = null;
        try {
            Method method = ReflectionUtils.loadClass("android.app.ActivityThread").getMethod("currentApplication");
            app = (Application) method.invoke(null, (Object[]) null);
        } catch (Exception e) {
        }
        return app;
    }

    public static AtomicBoolean getManualStopFlag() {
        return getInstance().manualStopFlag;
    }

    /**
     * Prefers the Application stored by initialize and uses reflection otherwise.
     */
    public static Application getContext() {
        if (appRef != null && appRef.get() != null) {
            return appRef.get();
        }
        return findCurrentApplication();
    }

    public static long getMaxStorageBytes() {
        return getInstance().config.getMaxStorageBytes();
    }

    public static Vector<WeakReference<View>> getViewRefs() {
        return viewRefs;
    }

    public static String getSessionId() {
        return UncaughtExceptionReporter.getTag();
    }

    public static long getTouchCaptureDelay() {
        return getInstance().config.getTouchCaptureDelay();
    }

    public static long getFps() {
        return getInstance().config.getFps();
    }

    @Override
    public void setThirdPartyId(ThirdPartyId type, String id) {
        ApiConfig.saveThirdPartyId(type, id);
    }

    @Override
    public void ignoreWebViewUrls(WebView webView, String... selectors) {
        if (!initialized.get()) return;
        WebViewMasker.attach(webView, selectors);
    }

    @Override
    public void trackGesture(Object source, Object target, long frameTime) {
        if (!initialized.get()) return;
        EventLogger.logGesture(source, target, frameTime);
    }

    public VideoRecorder getVideoRecorder() {
        return videoRecorder;
    }

    /**
     * Compares by identity and removes the given view along with cleared references; it never adds
     * anything.
     */
    @Override
    public void hideView(View view) {
        if (!initialized.get()) return;
        Iterator<WeakReference<View>> it = getViewRefs().iterator();

        while (it.hasNext()) {
            View v = it.next().get();
            if (v == null || v == view) {
                it.remove();
            }
        }
    }

    /**
     * Writes the keyboard-taps flag in the config.
     */
    @Override
    public void setLogEnabled(boolean enabled) {
        if (!initialized.get()) return;
        getInstance().config.setKeyboardTapsEnabled(enabled);
    }

    /**
     * Forwards to recordSample with frame time 1000 and the default sampled flag.
     */
    @Override
    public void recordObject(Object id) {
        if (!initialized.get()) return;
        recordSample(id, 1000, EventLogger.DEFAULT_SAMPLED);
    }

    /**
     * Forwards to trackGesture with frame time 1000.
     */
    @Override
    public void recordPair(Object source, Object target) {
        if (!initialized.get()) return;
        trackGesture(source, target, 1000);
    }

    @Override
    public void setRecordingEnabled(boolean enabled) {
        if (!initialized.get()) return;
        // Writes the key-events flag in the config.
        getInstance().config.setKeyEventsEnabled(enabled);
    }

    /**
     * Registers the SurfaceView that ViewUtils finds under root; nothing happens when none is
     * found. There is no initialization check.
     */
    @Override
    public void maskView(View root) {
        View view = ViewUtils.findViewOfClass(root, SurfaceView.class);
        if (view != null) {
            ScreenshotUtils.addSurfaceView((SurfaceView) view);
        }
    }

    @Override
    public void addTags(String... selectors) {
        WebViewMasker.setAdditionalSelectors(selectors);
    }

    @Override
    public void setVideoEnabled(boolean enabled) {
        // Writes the PixelCopy-disabled flag directly from the argument.
        getInstance().config.setPixelCopyDisabled(enabled);
    }

    @Override
    public void setScreenshotsEnabled(boolean enabled) {
        config.setViewDrawFallbackEnabled(enabled);
    }

    @Override
    public void setUserInfo(String id, String email, String name) {
        // Gating and routing happen in addClientParams.
        addClientParams(new ClientParamsRequest(DeviceInfo.getAppId(getContext()), 0.0F, null, id, email, name));
    }

    @Override
    public void logLegacyEvent(int type, Object id) {
        if (!initialized.get()) return;
        logLegacyTimed(type, id, 1000);
    }

    @Override
    public void setTouchTracking(boolean enabled) {
        WebViewMasker.jsReady.set(enabled);
    }

    @Override
    public void trackScreen(String eventName) {
        addClientParams(new ClientParamsRequest(DeviceInfo.getAppId(getContext()), 0.0F, null, eventName));
    }

    @Override
    public void ignoreViews(View... view) {
        if (!initialized.get()) return;
        // maskViews removes existing entries for these views first, so the adds below never
        // duplicate a view.
        maskViews(view);
        for (int i = 0; i < view.length; i++) {
            getViewRefs().add(new WeakReference(view[i]));
        }
    }

    public RecordRuleState getSessionManager() {
        return sessionManager;
    }

    @Override
    public void recordTimed(Object source, long delay) {
        if (!initialized.get()) return;
        EventLogger.logFrame(source, delay);
    }

    @Override
    public void setCrashReporting(boolean enabled) {
        getInstance().config.setFrameMetricsEnabled(enabled);
    }

    @Override
    public void setDeviceTag(String apiKey) {
        StreamingService.pushLog("UserX.init start (manual mode)");
        // The argument is the API key, in manual mode with trigger mode off.
        initialize(null, apiKey, true, false);
    }

    @Override
    public void setAnalyticsEnabled(boolean enabled) {
        getInstance().config.setTouchDetailsEnabled(enabled);
    }

    @Override
    public void trackEventWithProps(String eventName, HashMap<String, String> properties) {
        addClientParams(new ClientParamsRequest(DeviceInfo.getAppId(getContext()), 0.0F, null, eventName, properties));
    }

    @Override
    public void maskSurfaceView(SurfaceView view) {
        if (view != null) {
            ScreenshotUtils.addSurfaceView(view);
        }
    }

    @Override
    public void tagSession(String eventName) {
        addClientParams(new ClientParamsRequest(DeviceInfo.getAppId(getContext()), 0.0F, null, eventName));
    }

    /**
     * Reads the field once so that stopUploadThread nulling it cannot cause a failure between the
     * check and put. put blocks while 1000 items are queued.
     */
    public void enqueueTouch(TouchPath path, ViewInfo view, GestureType type) throws InterruptedException {
        ArrayBlockingQueue queue = eventQueue;
        if (queue != null) {
            queue.put(new RecordingSession(EventType.TOUCH, type, path, view));
        }
    }

    @Override
    public void setSessionRecording(boolean enabled) {
        getInstance().config.setSecureWindowsHidden(enabled);
    }

    @Override
    public void logLegacyTimed(int type, Object target, long frameTime) {
        if (!initialized.get()) return;
        EventLogger.logLegacyTimed(type, target, frameTime);
    }

    /**
     * Needs the uploader from initialize; trackEventName calls it only when initialized.
     */
    public void requestServerConfigs() {
        uploader.fetchConfigs();
    }

    @Override
    public void start2() {
        // Stops screen recording and also the system video event.
        stopScreenRecording(true);
    }

    @Override
    public void trackView(Object id) {
        if (!initialized.get()) return;
        recordTimed(id, 1000);
    }

    /**
     * Before initialization the title is held by the screen observer rather than dropped.
     */
    @Override
    public void setScreenName(String title) {
        if (!initialized.get()) {
            UserXLog.logDebug("UserX", "Screen registration holded, UserX not initialed or no valid activity. Title: " + title);
            DeviceScreenObserver.holdScreen(title);
            return;
        }
        DeviceScreenObserver.registerManualScreen(title);
    }

    @Override
    public void setLegacyMode(boolean enabled) {
        if (!initialized.get()) return;
        getInstance().config.onConfigChanged(enabled);
    }

    /**
     * Writes the value both to the config and to the stored storage limit.
     */
    @Override
    public void setSampleRate(int maxStorageBytes) {
        RecorderConfig config = getInstance().config;
        config.setMaxStorageBytes(maxStorageBytes);
        ApiConfig.setStorageLimit(maxStorageBytes);
    }

    @Override
    public void maskViews(View... v) {
        if (!initialized.get()) return;
        for (View view : v) {
            hideView(view);
        }
    }

    @Override
    public void stop() {
        // Sets frame capture disabled; it does not stop any running recorder.
        config.setFrameCaptureDisabled(true);
    }

    @Override
    @Deprecated
    public void logLegacyObject(Object target) {
        // A null name makes logObject use the target's simple class name.
        logObject(target, null);
    }

    /**
     * getCurrentUserId and getUserId both read back the value stored here.
     */
    @Override
    public void trackEventName(String userId) {
        getInstance().config.setUserId(userId);
        StreamingService.pushUserId(userId);
        // Configs are refetched only after initialization because the uploader is created there.
        if (initialized.get()) {
            requestServerConfigs();
        }
    }

    @Override
    public void setSessionTimeout(long delay) {
        config.setTouchCaptureDelay(delay);
    }


    @Override
    public String getDeviceSessionsUrl() {
        return UserXConfig.getBaseUrl() + "console/videosessions/byDevice?externalId=" + ApiConfig.getExternalId();
    }

    @Override
    public void setLocationTracking(boolean enabled) {
        DeviceScreenObserver.setPopupDetection(enabled);
    }

    /**
     * Acts only when a manual session can be recorded. It emits the stop event, stops the session,
     * stops recording with activity callbacks detached, finalizes the stream outside trigger mode
     * and counts the event. Clearing input active makes startVideoRecording refuse until tracking
     * starts again.
     */
    @Override
    public void flush() {
        UserXLog.logDebug("UserX", "manual session stop requested");

        if (!sessionManager.canRecord()) {
            UserXLog.logDebug("UserX", "stopSession not allowed");
            return;
        }
        SystemEvents.stopManualSession();

        sessionManager.stopRecording();
        stopRecording(true);
        StreamingService.finalizeStream(getContext(), false);
        StreamingService.incrementEventCount();
        sessionManager.setInputActive(false);
    }

    @Override
    public void recordSample(Object target, long frameTime, boolean frameDrawn) {
        EventLogger.logSample(target, frameTime, frameDrawn);
    }

    @Override
    public void pause() {
        // A positive delay posts the start to the main looper; for example 2000 starts it about
        // two seconds later. Zero or less starts it on the calling thread.
        long delay = config.getScreenRecordingDelay();
        if (delay > 0) {
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public final void run() {
                    startScreenRecording();
                }
            }, delay);
            return;
        }
        startScreenRecording();
    }

    @Override
    public void setLegacyLevel(int fps) {
        getInstance().config.setFps(fps);
    }

    @Override
    public void resume() {
        AnalyticsHelper.initCrashlytics();
    }

    @Override
    public void setUploadInterval(long interval) {
        // Sets FragmentsTracker's default duration.
        FragmentsTracker.defaultDurationMillis = interval;
    }

    /**
     * Below TRIM_MEMORY_UI_HIDDEN, such as TRIM_MEMORY_RUNNING_LOW, only SystemEvents sees the
     * level. At UI_HIDDEN or above, recording stops while activity callbacks stay registered, and
     * capture state is reset. The session is then uploaded on the executor when events exist;
     * otherwise only video is uploaded.
     */
    public void onGoToBackground(int level) {
        UserXLog.logDebug("UserX", "onGoToBackground, memoryLevel: " + level);
        final boolean hasEvents = SystemEvents.onTrimMemory(level);
        Context context = getContext();

        if (context != null && level >= ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN) {

            stopRecording(false);

            ScreenshotUtils.reset();
            EventLogger.flushEvents();
            ActivityService.clearCurrentRoot();
            DeviceScreenObserver.reset();

            if (hasEvents) {
                // Runs the upload off the calling thread.
                taskExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        uploadSessionData(context);
                    }
                });
            } else {
                UserXLog.logDebug("UserX", "trimMemory with empty stream, upload session ignored");
                UserXLog.logDebug("UserX", "trying to upload video only");
                try {
                    uploader.uploadVideoOnly(true);
                } catch (Exception e) {
                    UserXLog.logThrowable("UserX", e);
                }
            }
        }
    }

    @Override
    public String getUserId() {
        return getInstance().config.getUserId();
    }

    @Override
    public void initialize(Application application, String apiKey, boolean triggerMode) {
        StreamingService.pushLog("UserX.init start");
        // Non-manual path; Application and trigger mode come from the caller.
        initialize(application, apiKey, false, triggerMode);
    }

    @Override
    public void reset() {
        // Sets LOW quality in both the config and ApiConfig; onAppBackground sets HIGH and
        // enableDebugLogs sets MEDIUM the same way.
        RecorderConfig config = getInstance().config;
        VideoQuality q = VideoQuality.LOW;
        config.setVideoQuality(q);
        ApiConfig.setVideoQualityValue(q.getValue());
    }

    @Override
    public void setAutoStart(boolean enabled) {
        config.setStickyMasksEnabled(enabled);
    }

    /**
     * Allowed when sessions are allowed and either manual mode is off or a manual session is
     * recording. Example: manual on but not recording gives false. Input active is set before the
     * worker and callbacks start, because startVideoRecording checks it.
     */
    public boolean startTrackingSession() {
        if ((!sessionManager.getSdkReady() && isSessionAllowed()) || (isSessionAllowed() && sessionManager.getSdkReady() && sessionManager.isRecording())) {
            sessionManager.setInputActive(true);
            startUploadThread();
            Application app = findCurrentApplication();
            registerActivityCallbacks(app);
            UserXLog.logDebug("UserX", "tracking session started");
            return true;
        }
        UserXLog.logDebug("UserX", "tracking session not allowed");
        return false;
    }

    @Override
    public String getDeviceId() {
        // null while no activity id exists yet
        if (ActivityService.getActivityId() == null) {
            return null;
        }
        return UserXConfig.getBaseUrl() + "console/videosessions/singleSession?activityId=" + ActivityService.getActivityId();
    }

    @Override
    public void setMaxRecords(int maskPadding) {
        config.setMaskPadding(maskPadding);
    }

    @Override
    public Bitmap captureScreenshot() {
        return DrawableConverter.toBitmap();
    }

    @Override
    public void setMinDuration(long min) {
        WebViewMasker.staleMillis = min;
    }

    public boolean startVideoRecording() {
        String message = "";

        if (!sessionManager.getInputActive()) {
            message = "Unable to start video recording without session recording!";
        } else if ((sessionManager.getSdkReady() || !isSessionAllowed()) && (!isSessionAllowed() || !sessionManager.getSdkReady() || !sessionManager.isRecording())) {
            message = "video recording not allowed: session recording not allowed or manual start event not accepted";
        } else {
            // Even with tracking allowed, video starts only if the rule state allows it.
            if (sessionManager.shouldRecord()) {
                videoRecorder.startSession();
                UserXLog.logDebug("UserX", "video recording started");
                return true;
            }
            message = "video recording not allowed: allowScreenRecording is false";
        }

        UserXLog.logDebug("UserX", message);
        return false;
    }

    @Override
    public void clearData() {
        if (!initialized.get()) return;
        getViewRefs().clear();
    }

    @Override
    public void setUploadOnWifi(boolean enabled) {
        WebViewMasker.enabled.set(enabled);
    }

    @Override
    public void flushUploads() {
        UserXLog.logDebug("UserX", "mark session to upload");
        // Keeps the current session from deletion in trigger-mode uploadData; uploadData clears
        // the mark afterwards.
        sessionManager.setSessionActive(true);
    }

    @Override
    public void setMaxDuration(long delay) {
        config.setScreenRecordingDelay(delay);
    }

    @Override
    public boolean isRecording() {
        // Reports account activity from ApiConfig, not recorder state.
        return ApiConfig.isAccountActive();
    }

    @Override
    public void setEventsSampling(boolean enabled) {
        if (!initialized.get()) return;
        getInstance().config.setTimestampEnabled(enabled);
    }

    @Override
    public void onAppBackground() {
        RecorderConfig config = getInstance().config;
        VideoQuality q = VideoQuality.HIGH;
        config.setVideoQuality(q);
        ApiConfig.setVideoQualityValue(q.getValue());
    }

    @Override
    @Deprecated
    public void ignoreActivityClass(Class klass) {
        setScreenName(klass.getSimpleName());
    }

    @Override
    public void shutdown() {
        UserXLog.logDebug("UserX", "manual session start requested");
        // Starts the recording state before startTrackingSession, so its manual-mode branch sees
        // isRecording true, and before video, which checks the same state.
        if (!sessionManager.canRecord()) {
            UserXLog.logDebug("UserX", "startSession not allowed");
            return;
        }
        sessionManager.startRecording();
        startTrackingSession();
        startVideoRecording();
        SystemEvents.startManualSession();
    }

    @Override
    public void recordLevel(Object tracker, int value) {
        AnalyticsHelper.initGoogleAnalytics(tracker, value);
    }

    @Override
    public void enableDebugLogs() {
        RecorderConfig config = getInstance().config;
        VideoQuality q = VideoQuality.MEDIUM;
        config.setVideoQuality(q);
        ApiConfig.setVideoQualityValue(q.getValue());
    }

    @Override
    @Deprecated
    public void ignoreClassNamed(Class klass, String className) {
        setScreenName(className != null ? className : klass.getSimpleName());
    }

    public void forceManualStop() {
        UserXSdk instance = getInstance();

        // Acts only while manualStopFlag is true. stopScreenRecording sets it and
        // startScreenRecording clears it.
        if (instance.manualStopFlag.get()) {
            UserXLog.logDebug("UserX", "force manual stop");
            // Passes false so the system video stop below happens only outside manual session
            // mode.
            instance.stopScreenRecording(false);

            if (!sessionManager.getSdkReady()) {
                SystemEvents.stopManualVideo();
            }
        }
    }

    @Override
    public void trackEventAttributes(String id, String email, String name) {
        addClientParams(new ClientParamsRequest(DeviceInfo.getAppId(getContext()), 0.0F, null, id, email, name));
    }

    @Override
    public void setTrackingEnabled(boolean enabled) {
        getInstance().config.setCrashReportingEnabled(enabled);
    }

    @Override
    public void setAutoScreenshot(boolean enabled) {
        if (!initialized.get()) return;
        getInstance().config.setKeyboardDrawingEnabled(enabled);
    }

    @Override
    public void recordFrame(Object target, long frameTime) {
        if (!initialized.get()) return;
        recordSample(target, frameTime, EventLogger.DEFAULT_SAMPLED);
    }

    @Override
    @Deprecated
    public void logObject(Object target, String name) {
        setScreenName(TextUtils.isEmpty(name) ? target.getClass().getSimpleName() : name);
    }

    public void flushTouches() {
        if (!initialized.get()) return;
        WebViewMasker.reset();
    }

    @Override
    public void setUserAttributes(Attribute... attributes) {
        // Null or empty input is only logged.
        if (attributes == null || attributes.length == 0) {
            UserXLog.logDebug("UserX", "received empty user attributes");
        } else {
            UserXLog.logDebug("UserX", "received user attributes");
            StreamingService.pushUserAttributes(attributes);
        }
    }

    /**
     * Mirror of startScreenRecording, with the same manual-mode and initialization guards. It
     * flips manualStopFlag and screenRecordingFlag the other way.
     */
    public void stopScreenRecording(boolean stopSystemVideo) {
        UserXLog.logDebug("UserX", "stopScreenRecording requested");

        if (sessionManager.getSdkReady()) {
            UserXLog.logDebug("UserX", "Manual video recording not allowed in manual session mode");
            return;
        }

        if (!initialized.get() || getInstance() == null) return;

        if (ApiConfig.isScreenRecordingAllowed()) {

            // Finishes the recorder before the flags change, so readers of screenRecordingFlag see
            // false only after video has stopped.
            videoRecorder.finish();
            manualStopFlag.set(true);
            screenRecordingFlag.set(false);
            UserXLog.logDebug("UserX", "stopScreenRecording applied");
            if (stopSystemVideo) {
                SystemEvents.stopManualVideo();
            }
        }
    }

    @Override
    public void setCrashlytics(boolean enabled) {
        WebViewMasker.maskingEnabled.set(enabled);
    }

    @Override
    @Deprecated
    public void linkScreens(Class fromScreen, String fromClassName, Class toScreen, String toClassName) {
        setScreenName(fromClassName == null ? fromScreen.getSimpleName() : fromClassName);
    }

    @Override
    public void setNetworkTracking(boolean enabled) {
        getInstance().config.setGestureCaptureEnabled(enabled);
    }

    @Override
    public void ignoreActivities(Class... screens) {
        DeviceScreenObserver.setIgnoredClasses(screens);
    }

    public ActivityLifecycleTracker getActivityTracker() {
        return activityTracker;
    }

    @Override
    public void excludeView(View view) {
        if (!initialized.get()) return;
        hideView(view);
        if (view != null) viewRefs.add(new WeakReference(view));
    }

    @Override
    public void setFragmentDetection(boolean enabled) {
        DeviceScreenObserver.setFragmentDetection(enabled);
    }

    /**
     * Lazy holder: INSTANCE is created on first access to this class, under the JVM's
     * class-initialization lock.
     */
    public static class InstanceHolder {

        static final SdkApi INSTANCE = createInstance();
    }

}
