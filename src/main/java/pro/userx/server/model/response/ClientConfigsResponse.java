/*
 * Immutable holder of the server's recording switches, frame rate and blocking state, filled once
 * by the constructor and read through getters. Each value is stored exactly as received, with no
 * defaults applied.
 */
package pro.userx.server.model.response;

/**
 * The server configuration. The sending method and the Crashlytics and Google Analytics switches
 * are accepted but not stored.
 */
public class ClientConfigsResponse {
    private final boolean allowSaveVideo;
    /**
     * Frames per second as sent, stored without range adjustment.
     */
    private final int fps;
    private final boolean needToUploadAppIcon;
    private final boolean allowRecordSession;
    private final boolean manualVideoRecordEnabled;
    private final boolean debug;
    private final boolean screensCompareDisabled;
    /**
     * blocked and blockingDuration are separate fields, and nothing here ties one to the other, so
     * a reader checks both.
     */
    private final boolean blocked;
    private final long blockingDuration;
    private final boolean allowTriggerMode;

    /**
     * There are thirteen positional parameters, most of them boolean, and swapping two still
     * compiles. Callers must follow this order exactly, including the slots whose values are
     * dropped.
     */
    public ClientConfigsResponse(boolean allowSaveVideo, SendingMethod sendingMethod, int fps, boolean crashlyticsEnabled,
                                 boolean googleAnalyticsEnabled, boolean needToUploadAppIcon, boolean allowRecordSession,
                                 boolean manualVideoRecordEnabled, boolean debug, boolean screensCompareDisabled,
                                 boolean blocked, long blockingDuration, boolean allowTriggerMode) {
        this.allowSaveVideo = allowSaveVideo;
        this.fps = fps;
        this.needToUploadAppIcon = needToUploadAppIcon;
        this.allowRecordSession = allowRecordSession;
        this.manualVideoRecordEnabled = manualVideoRecordEnabled;
        this.debug = debug;
        this.screensCompareDisabled = screensCompareDisabled;
        this.blocked = blocked;
        this.blockingDuration = blockingDuration;
        this.allowTriggerMode = allowTriggerMode;
    }

    public boolean isAllowSaveVideo() {
        return allowSaveVideo;
    }

    public int getFps() {
        return fps;
    }

    public boolean isNeedToUploadAppIcon() {
        return needToUploadAppIcon;
    }

    public boolean isAllowRecordSession() {
        return allowRecordSession;
    }

    public boolean isManualVideoRecordEnabled() {
        return manualVideoRecordEnabled;
    }

    public boolean isDebug() {
        return debug;
    }

    public boolean isScreensCompareDisabled() {
        return screensCompareDisabled;
    }

    public boolean isBlocked() {
        return blocked;
    }

    public long getBlockingDuration() {
        return blockingDuration;
    }

    public boolean isAllowTriggerMode() {
        return allowTriggerMode;
    }
}
