/*
 * Forwards recording calls to an AbstractRecorder made on demand: a NoOpRecorder when frame
 * capture is disabled, otherwise a FrameRecorder.
 */
package app.recorder;

/**
 * Creates its tracker lazily. UserXSdk.isFrameCaptureDisabled is checked again on first use after each finish.
 */
public class VideoRecorder {
    private AbstractRecorder tracker;

    private AbstractRecorder getTracker() {
        if (this.tracker == null) {
            // Every forwarding method goes through here, so any call after finish, even a frame
            // callback, builds a new tracker.
            this.tracker = UserXSdk.isFrameCaptureDisabled() ? new NoOpRecorder() : new FrameRecorder();
        }
        return this.tracker;
    }

    private void clearTracker() {
        this.tracker = null;
    }

    public void onFrameMetrics(long frameTime) {
        getTracker().onFrameRecorded(frameTime);
    }

    public void onWindowCallbacksInstalled() {
        getTracker().onWindowsChanged();
    }


    public void postponeCapture(long captureTime) {
        getTracker().setPendingDelay(captureTime);
    }

    public void onFrameRendered() {
        getTracker().onFrameRendered();
    }

    public void startSession() {
        getTracker().startSession();
    }

    /**
     * Flushes, then drops the tracker, so the next call starts a fresh one.
     */
    public void finish() {
        // With no tracker yet, this first creates one only to finish it.
        getTracker().finish();
        clearTracker();
    }
}
