package app.recorder;

import pro.userx.server.model.response.VideoQuality;

/**
 * Recorder settings singleton.
 */
class RecorderConfig {

    private boolean screenRecordingEnabled = true;
    private boolean wifiOnlyUpload = true;
    private boolean uploadEnabled = true;
    private boolean cacheEnabled = true;
    private VideoQuality videoQuality = VideoQuality.LOW;
    /**
     * 100 * 1024 * 1024 = 104,857,600 bytes; the L suffix keeps the product long.
     */
    private long maxStorageBytes = 100L * 1024 * 1024; // 100 MB
    private long sessionBytes = 0;
    private int sessionCount = 0;
    private boolean sessionActive = false;
    /**
     * -1 means none was set, so the default applies.
     */
    private long fps = -1L;
    private boolean uploadInProgress = false;
    private boolean overlayEnabled = true;
    private boolean debugMode = true;
    private boolean requestConfigured = false;
    private boolean paused = false;
    private boolean lowMemory = false;
    private boolean trackingEnabled = false;
    private boolean autoStart = true;
    /**
     * Default delay of 150 ms until setDelayMs changes it.
     */
    private long delayMs = 150;

    RecorderConfig() {
    }
    private static RecorderConfig instance;

    /**
     * The first call creates the instance and later calls return the same one. All fields start at
     * the defaults above.
     */
    public static RecorderConfig getInstance() {
        if (instance == null) {
            instance = new RecorderConfig();
        }
        return instance;
    }

    boolean isOverlayEnabled() {
        return overlayEnabled;
    }

    public void setUploadEnabled(boolean uploadEnabled) {
        this.uploadEnabled = uploadEnabled;
    }

    public boolean isDebugMode() {
        return debugMode;
    }

    void setUploadInProgress(boolean uploadInProgress) {
        this.uploadInProgress = uploadInProgress;
    }

    void onConfigChanged(boolean rebuildPipeline) {
    }

    public boolean isAutoStart() {
        return autoStart;
    }

    public void setRequestConfigured(boolean requestConfigured) {
        this.requestConfigured = requestConfigured;
    }

    boolean isSessionActive() {
        return sessionActive;
    }

    public void setTrackingEnabled(boolean trackingEnabled) {
        this.trackingEnabled = trackingEnabled;
    }

    public boolean isPaused() {
        return paused;
    }

    boolean isWifiOnlyUpload() {
        return wifiOnlyUpload;
    }

    public boolean isLowMemory() {
        return lowMemory;
    }

    boolean isCacheEnabled() {
        return cacheEnabled;
    }

    public boolean isUploadEnabled() {
        return uploadEnabled;
    }

    boolean isUploadInProgress() {
        return uploadInProgress;
    }


    public boolean isRequestConfigured() {
        return requestConfigured;
    }


    public boolean isTrackingEnabled() {
        return trackingEnabled;
    }

    public long getSessionBytes() {
        return sessionBytes;
    }

    public void setSessionCount(int sessionCount) {
        this.sessionCount = sessionCount;
    }

    public void setSessionBytes(long sessionBytes) {
        this.sessionBytes = sessionBytes;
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

    void setRecordingEnabled(boolean screenRecordingEnabled) {
        this.screenRecordingEnabled = screenRecordingEnabled;
    }

    long getFps() {
        return fps;
    }

    void setFps(long fps) {
        this.fps = fps;
    }

    void setOverlayEnabled(boolean overlayEnabled) {
        this.overlayEnabled = overlayEnabled;
    }

    public int getSessionCount() {
        return sessionCount;
    }

    void setMaxStorageBytes(long maxStorageBytes) {
        this.maxStorageBytes = maxStorageBytes;
    }

    public void setDebugMode(boolean debugMode) {
        this.debugMode = debugMode;
    }

    public void setDelayMs(long delayMs) {
        this.delayMs = delayMs;
    }

    public void setAutoStart(boolean autoStart) {
        this.autoStart = autoStart;
    }

    long getMaxStorageBytes() {
        return maxStorageBytes;
    }

    void setSessionActive(boolean sessionActive) {
        this.sessionActive = sessionActive;
    }

    public long getDelayMs() {
        return delayMs;
    }

    public void setPaused(boolean paused) {
        this.paused = paused;
    }

    public String getUserId() {
        return ApiConfig.getUserId();
    }

    void setWifiOnlyUpload(boolean wifiOnlyUpload) {
        this.wifiOnlyUpload = wifiOnlyUpload;
    }

    VideoQuality getVideoQuality() {
        return videoQuality;
    }

    public void setLowMemory(boolean lowMemory) {
        this.lowMemory = lowMemory;
    }

    boolean isRecordingEnabled() {
        return screenRecordingEnabled;
    }

    void setCacheEnabled(boolean cacheEnabled) {
        this.cacheEnabled = cacheEnabled;
    }
}
