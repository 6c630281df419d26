/*
 * Declares the recorder's public operations. These cover lifecycle control (initialize, start2,
 * pause, resume, stop, shutdown), hiding, masking or ignoring views and screens, event, screen and
 * gesture tracking, user identity and attributes, and recording, upload and feature switches.
 * Deprecated legacy logging and configuration methods are also declared. The interface holds no
 * state and no order of calls beyond what implementations impose.
 */
package app.recorder;

import android.app.Application;
import android.graphics.Bitmap;
import android.view.SurfaceView;
import android.view.View;
import android.webkit.WebView;

import java.util.HashMap;

import pro.userx.server.model.request.ThirdPartyId;
import pro.userx.userattributes.Attribute;

/**
 * Public contract of the recorder.
 */
public interface SdkApi {
    void enableDebugLogs();

    /**
     * Deprecated members are still abstract, so every implementation must provide them.
     */
    @Deprecated
    void logLegacyEvent(int type, Object id);

    @Deprecated
    void logLegacyObject(Object target);

    @Deprecated
    void logLegacyTimed(int type, Object target, long frameTime);

    @Deprecated
    void logObject(Object target, String name);

    /**
     * The record and track methods take Object arguments, so the contract places no type limit on
     * what callers pass.
     */
    void recordFrame(Object target, long frameTime);

    void recordLevel(Object tracker, int value);

    void recordObject(Object id);

    void recordPair(Object source, Object target);

    void recordSample(Object target, long frameTime, boolean frameDrawn);

    void recordTimed(Object source, long delay);

    void trackView(Object id);

    void trackGesture(Object source, Object target, long frameTime);

    void trackScreen(String eventName);

    void trackEventName(String userId);

    void trackEventWithProps(String eventName, HashMap<String, String> properties);

    void trackEventAttributes(String id, String email, String name);

    void setScreenName(String title);

    @Deprecated
    void ignoreActivityClass(Class klass);

    @Deprecated
    void ignoreClassNamed(Class klass, String className);

    /**
     * The only initialization signature that takes an Application, an API key and a trigger mode
     * flag.
     */
    void initialize(Application application, String apiKey, boolean triggerMode);

    void start2();

    void pause();

    void resume();

    void stop();

    void shutdown();

    /**
     * The varargs forms accept any number of views or classes, including none.
     */
    void ignoreViews(View... views);

    void ignoreActivities(Class... screens);

    void excludeView(View view);

    String getDeviceId();

    String getUserId();

    String getDeviceSessionsUrl();

    void maskView(View root);

    void reset();

    void flush();

    void flushUploads();

    /**
     * Initializes in manual-session mode; the argument is the API key.
     */
    void setDeviceTag(String apiKey);

    void onAppBackground();

    void ignoreWebViewUrls(WebView webView, String... selectors);

    void setEventsSampling(boolean enabled);

    void setTouchTracking(boolean enabled);

    void setLocationTracking(boolean enabled);

    void clearData();

    void setUploadOnWifi(boolean enabled);

    void setUserAttributes(Attribute... attributes);

    void setUserInfo(String id, String email, String name);

    /**
     * The signature alone does not say whether the returned Bitmap may be null.
     */
    Bitmap captureScreenshot();

    void setSessionTimeout(long delay);

    void maskViews(View... views);

    void hideView(View view);

    void setLegacyLevel(int fps);

    @Deprecated
    void setSampleRate(int maxStorageBytes);

    @Deprecated
    void linkScreens(Class fromScreen, String fromClassName, Class toScreen, String toClassName);

    void setMinDuration(long min);

    void setMaxDuration(long delay);

    void setTrackingEnabled(boolean enabled);

    void setAutoScreenshot(boolean enabled);

    @Deprecated
    void setLegacyMode(boolean enabled);

    void setSessionRecording(boolean enabled);

    /**
     * Associates an id string with a ThirdPartyId type.
     */
    void setThirdPartyId(ThirdPartyId type, String id);

    /**
     * The only query of recording state in the contract.
     */
    boolean isRecording();

    void setUploadInterval(long interval);

    void addTags(String... selectors);

    void tagSession(String eventName);

    void setAutoStart(boolean enabled);

    void setRecordingEnabled(boolean enabled);

    void maskSurfaceView(SurfaceView view);

    void setAnalyticsEnabled(boolean enabled);

    void setCrashlytics(boolean enabled);

    void setCrashReporting(boolean enabled);

    void setMaxRecords(int maskPadding);

    void setLogEnabled(boolean enabled);

    void setNetworkTracking(boolean enabled);

    void setVideoEnabled(boolean enabled);

    void setScreenshotsEnabled(boolean enabled);

    void setFragmentDetection(boolean enabled);
}
