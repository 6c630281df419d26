/*
 * Implements the AbstractRecorder callbacks with empty bodies, so VideoRecorder can forward every
 * call unchanged when frame capture is disabled, and nothing is recorded or flushed.
 */
package app.recorder;

import pro.userx.RecordingSession;

/**
 * Recorder that does nothing and passes false to its superclass.
 */
public class NoOpRecorder extends AbstractRecorder {
    public NoOpRecorder() {
        super(false);
    }

    /**
     * Drops the frame timestamp; no state is kept anywhere in this class.
     */
    @Override
    public void onFrameRecorded(long timestamp) {
    }

    /**
     * Always null, so callers must handle a missing session.
     */
    @Override
    public RecordingSession getSession(long recordingOffset) {
        return null;
    }

    @Override
    public void onWindowsChanged() {
        // no-op
    }

    @Override
    public void onFrameRendered() {
        // no-op
    }

    @Override
    public void startSession() {
        // no-op
    }

    @Override
    public void finish() {
        // no-op
    }
}
