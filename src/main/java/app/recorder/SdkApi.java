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
 * Public contract of the recorder. Parameter names carry no meaning here; only the types and
 * member names define it.
 */
public interface SdkApi {
    void enableDebugLogs();

    /**
     * Deprecated members remain part of the contract, so every implementation must still provide
     * them.
     */
    @Deprecated
    void logLegacyEvent(int i, Object obj);

    @Deprecated
    void logLegacyObject(Object obj);

    @Deprecated
    void logLegacyTimed(int i, Object obj, long j);

    @Deprecated
    void logObject(Object obj, String str);

    void recordFrame(Object obj, long j);

    void recordLevel(Object obj, int i);

    void recordObject(Object obj);

    void recordPair(Object obj, Object obj2);

    void recordSample(Object obj, long j, boolean z);

    void recordTimed(Object obj, long j);

    void trackView(Object obj);

    void trackGesture(Object obj, Object obj2, long j);

    void trackScreen(String str);

    void trackEventName(String str);

    void trackEventWithProps(String str, HashMap<String, String> hashMap);

    void trackEventAttributes(String str, String str2, String str3);

    void setScreenName(String str);

    @Deprecated
    void ignoreActivityClass(Class cls);

    @Deprecated
    void ignoreClassNamed(Class cls, String str);

    /**
     * Two-argument forms beside it share names with other overloads, so callers rely on the types
     * to pick one.
     */
    void initialize(Application application, String str, boolean z);

    void start2();

    void pause();

    void resume();

    void stop();

    void shutdown();

    void ignoreViews(View... viewArr);

    void ignoreActivities(Class... clsArr);

    void excludeView(View view);

    String getDeviceId();

    String getUserId();

    String getDeviceSessionsUrl();

    void maskView(View view);

    void reset();

    void flush();

    void flushUploads();

    /**
     * Initializes in manual-session mode; the argument is the API key.
     */
    void setDeviceTag(String str);

    void onAppBackground();

    void ignoreWebViewUrls(WebView webView, String... strArr);

    void setEventsSampling(boolean z);

    void setTouchTracking(boolean z);

    void setLocationTracking(boolean z);

    void clearData();

    void setUploadOnWifi(boolean z);

    void setUserAttributes(Attribute... attributeArr);

    void setUserInfo(String str, String str2, String str3);

    /**
     * Returns a Bitmap directly; callers decide its lifetime.
     */
    Bitmap captureScreenshot();

    void setSessionTimeout(long j);

    void maskViews(View... viewArr);

    void hideView(View view);

    void setLegacyLevel(int i);

    @Deprecated
    void setSampleRate(int i);

    @Deprecated
    void linkScreens(Class cls, String str, Class cls2, String str2);

    void setMinDuration(long j);

    void setMaxDuration(long j);

    void setTrackingEnabled(boolean z);

    void setAutoScreenshot(boolean z);

    @Deprecated
    void setLegacyMode(boolean z);

    void setSessionRecording(boolean z);

    void setThirdPartyId(ThirdPartyId thirdPartyId, String str);

    boolean isRecording();

    void setUploadInterval(long j);

    void addTags(String... strArr);

    void tagSession(String str);

    void setAutoStart(boolean z);

    void setRecordingEnabled(boolean z);

    void maskSurfaceView(SurfaceView surfaceView);

    void setAnalyticsEnabled(boolean z);

    void setCrashlytics(boolean z);

    void setCrashReporting(boolean z);

    void setMaxRecords(int i);

    void setLogEnabled(boolean z);

    void setNetworkTracking(boolean z);

    void setVideoEnabled(boolean z);

    void setScreenshotsEnabled(boolean z);

    void setFragmentDetection(boolean z);
}
