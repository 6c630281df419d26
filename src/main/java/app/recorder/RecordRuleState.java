/*
 * Holds the recorder's state flags in atomics so that different threads can set and read them
 * without locks. It also merges them with server config (ApiConfig), SDK settings and the SDK's
 * recording and manual-stop flags to decide whether recording should run. Flags that only need
 * storing are plain setters and getters, while shouldRecord, canRecord and
 * canStartTriggerRecording combine them into decisions.
 */
package app.recorder;

import java.util.concurrent.atomic.AtomicBoolean;

import pro.userx.SdkSettings;

public class RecordRuleState {
    private final AtomicBoolean sdkReady = new AtomicBoolean(false);
    private final AtomicBoolean recording = new AtomicBoolean(false);
    private final AtomicBoolean idle = new AtomicBoolean(false);
    private final AtomicBoolean inputActive = new AtomicBoolean(false);
    private final AtomicBoolean triggerMode = new AtomicBoolean(false);
    private final AtomicBoolean sessionActive = new AtomicBoolean(false);

    public void setSdkReady(boolean active) {
        sdkReady.set(active);
    }

    /**
     * Checks run in order. The recording-flag-only setting overrides everything. Manual video
     * refuses while stopped. Saved video records when the flag is off or manual video is off.
     * Otherwise manual video needs the flag.
     */
    public boolean shouldRecord() {
        AtomicBoolean recordingBool = UserXSdk.getScreenRecordingFlag();
        // A missing recording flag counts as not recording.
        boolean isRecording = recordingBool != null && recordingBool.get();
        boolean saveVideoAllowed = ApiConfig.isSaveVideoAllowed();
        boolean manualVideo = ApiConfig.isManualVideoRecordEnabled();
        boolean manuallyStopped = UserXSdk.getManualStopFlag().get();

        if (SdkSettings.isRecordingFlagOnly()) {
            return isRecording && !manuallyStopped;
        }
        if (manualVideo && manuallyStopped) {
            return false;
        }
        // Example: flag-only off, manual video off, save allowed, flag on. This check fails, the
        // next one passes, and the result is true.
        if (saveVideoAllowed && !isRecording) {
            return true;
        }
        if (saveVideoAllowed && !manualVideo) {
            return true;
        }
        // Example: manual video on, flag on, not stopped, save not allowed. Only this line
        // decides, and the result is true.
        return manualVideo && isRecording;
    }

    public void setSessionActive(boolean active) {
        sessionActive.set(active);
    }

    public boolean canRecord() {
        // Both the server permission and the local ready flag are needed.
        return ApiConfig.isRecordingAllowed() && getSdkReady();
    }

    public void setInputActive(boolean active) {
        inputActive.set(active);
    }

    public boolean getSessionActive() {
        return sessionActive.get();
    }

    public void setTriggerMode(boolean active) {
        triggerMode.set(active);
    }

    public boolean getSdkReady() {
        return sdkReady.get();
    }

    public boolean isRecording() {
        // A set recording flag counts only while the SDK is ready, so clearing readiness reads as
        // not recording even if startRecording was called.
        return sdkReady.get() && recording.get();
    }

    public boolean getInputActive() {
        return inputActive.get();
    }

    /**
     * The recording and idle flags are always flipped as a pair, so after either call exactly one
     * of them is set.
     */
    public void startRecording() {
        recording.set(true);
        idle.set(false);
    }

    public void stopRecording() {
        recording.set(false);
        idle.set(true);
    }

    /**
     * True only while the SDK is not yet ready, trigger mode was requested, and the server config
     * allows trigger mode. The last failing case is logged.
     */
    public boolean canStartTriggerRecording() {
        if (getSdkReady()) {
            return false;
        }
        if (!triggerMode.get()) {
            return false;
        }
        if (ApiConfig.isTriggerModeAllowed()) {
            return true;
        }
        UserXLog.logDebug("RecordRuleService", "sdk initialized in trigger mode but server does not allow");
        return false;
    }
}
