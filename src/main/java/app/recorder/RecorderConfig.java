/*
 * Keeps the recorder's settings as plain fields in one lazily created instance, each read and
 * written through its own getter and setter with no validation or change notification. Defaults
 * turn on crash reporting, keyboard drawing and taps, gesture capture, key events, touch details
 * and the view-draw fallback. Timestamps, secure-window hiding, sticky masks, frame metrics and
 * the pixel-copy and frame-capture disabling flags start off. The user id is the exception, passed
 * through to ApiConfig.
 */
package app.recorder;

import pro.userx.server.model.response.VideoQuality;

/**
 * Recorder settings singleton.
 */
class RecorderConfig {

    private boolean crashReportingEnabled = true;
    private boolean keyboardDrawingEnabled = true;
    private boolean keyboardTapsEnabled = true;
    private boolean gestureCaptureEnabled = true;
    /**
     * Default LOW quality; setVideoQuality stores any value, null included.
     */
    private VideoQuality videoQuality = VideoQuality.LOW;
    /**
     * That is 104,857,600 bytes.
     */
    private long maxStorageBytes = 100L * 1024 * 1024; // 100 MB
    private long screenRecordingDelay = 0;
    private int maskPadding = 0;
    private boolean secureWindowsHidden = false;
    /**
     * -1 means none was set, so the default applies.
     */
    private long fps = -1L;
    private boolean timestampEnabled = false;
    private boolean keyEventsEnabled = true;
    private boolean touchDetailsEnabled = true;
    private boolean pixelCopyDisabled = false;
    private boolean stickyMasksEnabled = false;
    private boolean frameMetricsEnabled = false;
    private boolean frameCaptureDisabled = false;
    private boolean viewDrawFallbackEnabled = true;
    /**
     * Default delay of 150 ms until setTouchCaptureDelay changes it.
     */
    private long touchCaptureDelay = 150;

    /**
     * Package-private, so code in this package can make instances separate from the shared one
     * returned by getInstance.
     */
    RecorderConfig() {
    }
    private static RecorderConfig instance;

    /**
     * Created on the first call, with the same instance returned afterwards.
     */
    public static RecorderConfig getInstance() {
        if (instance == null) {
            instance = new RecorderConfig();
        }
        return instance;
    }

    boolean isKeyEventsEnabled() {
        return keyEventsEnabled;
    }

    public void setKeyboardTapsEnabled(boolean keyboardTapsEnabled) {
        this.keyboardTapsEnabled = keyboardTapsEnabled;
    }

    public boolean isTouchDetailsEnabled() {
        return touchDetailsEnabled;
    }

    void setTimestampEnabled(boolean timestampEnabled) {
        this.timestampEnabled = timestampEnabled;
    }

    void onConfigChanged(boolean rebuildPipeline) {
    }

    public boolean isViewDrawFallbackEnabled() {
        return viewDrawFallbackEnabled;
    }

    public void setPixelCopyDisabled(boolean pixelCopyDisabled) {
        this.pixelCopyDisabled = pixelCopyDisabled;
    }

    boolean isSecureWindowsHidden() {
        return secureWindowsHidden;
    }

    public void setFrameCaptureDisabled(boolean frameCaptureDisabled) {
        this.frameCaptureDisabled = frameCaptureDisabled;
    }

    public boolean isStickyMasksEnabled() {
        return stickyMasksEnabled;
    }

    boolean isKeyboardDrawingEnabled() {
        return keyboardDrawingEnabled;
    }

    public boolean isFrameMetricsEnabled() {
        return frameMetricsEnabled;
    }

    boolean isGestureCaptureEnabled() {
        return gestureCaptureEnabled;
    }

    public boolean isKeyboardTapsEnabled() {
        return keyboardTapsEnabled;
    }

    boolean isTimestampEnabled() {
        return timestampEnabled;
    }


    public boolean isPixelCopyDisabled() {
        return pixelCopyDisabled;
    }


    public boolean isFrameCaptureDisabled() {
        return frameCaptureDisabled;
    }

    public long getScreenRecordingDelay() {
        return screenRecordingDelay;
    }

    public void setMaskPadding(int maskPadding) {
        this.maskPadding = maskPadding;
    }

    public void setScreenRecordingDelay(long screenRecordingDelay) {
        this.screenRecordingDelay = screenRecordingDelay;
    }

    /**
     * The user id is not held here; it is read and written through ApiConfig.
     */
    public void setUserId(String userId) {
        ApiConfig.setUserId(userId);
    }

    void setVideoQuality(VideoQuality videoQuality) {
        this.videoQuality = videoQuality;
    }

    void setCrashReportingEnabled(boolean crashReportingEnabled) {
        this.crashReportingEnabled = crashReportingEnabled;
    }

    long getFps() {
        return fps;
    }

    /**
     * Stored as given with no range check, so zero and negative values are kept.
     */
    void setFps(long fps) {
        this.fps = fps;
    }

    void setKeyEventsEnabled(boolean keyEventsEnabled) {
        this.keyEventsEnabled = keyEventsEnabled;
    }

    public int getMaskPadding() {
        return maskPadding;
    }

    /**
     * Stored as given with no range check.
     */
    void setMaxStorageBytes(long maxStorageBytes) {
        this.maxStorageBytes = maxStorageBytes;
    }

    public void setTouchDetailsEnabled(boolean touchDetailsEnabled) {
        this.touchDetailsEnabled = touchDetailsEnabled;
    }

    /**
     * Stored as given with no range check.
     */
    public void setTouchCaptureDelay(long touchCaptureDelay) {
        this.touchCaptureDelay = touchCaptureDelay;
    }

    public void setViewDrawFallbackEnabled(boolean viewDrawFallbackEnabled) {
        this.viewDrawFallbackEnabled = viewDrawFallbackEnabled;
    }

    long getMaxStorageBytes() {
        return maxStorageBytes;
    }

    void setSecureWindowsHidden(boolean secureWindowsHidden) {
        this.secureWindowsHidden = secureWindowsHidden;
    }

    public long getTouchCaptureDelay() {
        return touchCaptureDelay;
    }

    public void setStickyMasksEnabled(boolean stickyMasksEnabled) {
        this.stickyMasksEnabled = stickyMasksEnabled;
    }

    /**
     * Returns whatever ApiConfig holds, so it reflects a user id set there directly as well.
     */
    public String getUserId() {
        return ApiConfig.getUserId();
    }

    void setKeyboardDrawingEnabled(boolean keyboardDrawingEnabled) {
        this.keyboardDrawingEnabled = keyboardDrawingEnabled;
    }

    VideoQuality getVideoQuality() {
        return videoQuality;
    }

    public void setFrameMetricsEnabled(boolean frameMetricsEnabled) {
        this.frameMetricsEnabled = frameMetricsEnabled;
    }

    boolean isCrashReportingEnabled() {
        return crashReportingEnabled;
    }

    void setGestureCaptureEnabled(boolean gestureCaptureEnabled) {
        this.gestureCaptureEnabled = gestureCaptureEnabled;
    }
}
