package app.recorder;

/**
 * Creates its tracker lazily. UserXSdk.isConfigTwo is checked again on first use after each finish.
 */
public class SessionTimer {
    private AbstractRecorder tracker;

    private AbstractRecorder getTracker() {
        if (this.tracker == null) {
            this.tracker = UserXSdk.isConfigTwo() ? new NoOpRecorder() : new FrameRecorder();
        }
        return this.tracker;
    }

    private void clearTracker() {
        this.tracker = null;
    }

    public void start(long frameTime) {
        getTracker().onFrameRecorded(frameTime);
    }

    public void pause() {
        getTracker().onWindowsChanged();
    }


    public void resume(long delay) {
        getTracker().setPendingDelay(delay);
    }

    public void reset() {
        getTracker().onFrameRendered();
    }

    public void stop() {
        getTracker().startSession();
    }

    /**
     * Flushes, then drops the tracker, so the next call starts a fresh one.
     */
    public void finish() {
        getTracker().finish();
        clearTracker();
    }
}
