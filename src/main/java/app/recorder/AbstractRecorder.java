/*
 * Base for recorders that screenshot an activity's visible windows and write the frames to storage
 * while a recording session exists. recordScreen runs one capture: it gathers the visible roots
 * through DeviceScreenObserver, which also updates screen tracking, and notes whether a
 * SurfaceView is present. It then returns early on a gesture that needs masking, no session, too
 * little storage, a slow or unmeasured frame, or a fragment transition. Subclasses provide the
 * session and the frame and lifecycle hooks, and pace calls with getFps and isFrameDue. Timing
 * fields are atomic because the frame measurement runs on the main thread while recordScreen waits
 * for it on the calling thread.
 */
package app.recorder;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.view.Choreographer;
import android.view.SurfaceView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

import pro.userx.RecordingSession;

public abstract class AbstractRecorder {
    /**
     * Cleared and refilled by each recordScreen call, then passed to the screenshot step.
     */
    protected final List<RootInfo> recordedScreens;
    /**
     * Start of the frame being measured in milliseconds; 0 while no measurement is under way.
     */
    protected final AtomicLong firstFrameTime = new AtomicLong(0);
    /**
     * Elapsed-realtime ms of the last capture that passed all checks; isFrameDue measures the
     * interval from it.
     */
    protected final AtomicLong lastCaptureTime = new AtomicLong(0);
    protected final AtomicLong frameTimestamp = new AtomicLong(0);
    /**
     * Set by setPendingDelay; each capture that passes all checks resets it to -1.
     */
    protected final AtomicLong requestedCaptureTime = new AtomicLong(-1);
    private final boolean surfaceCheckEnabled;
    protected final AtomicBoolean hasSurfaceView = new AtomicBoolean(false);
    /**
     * Handed back to writeBitmap with the next frame; kept as is when a write returns null.
     */
    private String lastFilePath = null;

    private long cachedUsedSpace = 0;
    private long usedSpaceCheckTime = 0;

    public AbstractRecorder(boolean surfaceCheckEnabled) {
        this.recordedScreens = new ArrayList<>();
        this.surfaceCheckEnabled = surfaceCheckEnabled;
    }

    public abstract void onWindowsChanged();
    public abstract RecordingSession getSession(long date);

    public abstract void onFrameRendered();
    public abstract void onFrameRecorded(long date);
    public abstract void startSession();
    public abstract void finish();

    public void setPendingDelay(long ms) {
        requestedCaptureTime.set(ms);
    }

    /**
     * A positive SDK value wins, otherwise ApiConfig's value is used; below Android O the result
     * is capped at 2, so an SDK value of 0 with ApiConfig at 10 gives 2 on API 24.
     */
    protected long getFps() {
        long fps = UserXSdk.getFps();
        if (fps <= 0) {
            fps = ApiConfig.getFps();
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O && fps > 2) {
            fps = 2;
        }
        return fps;
    }



    protected boolean isFrameDue(final long time) {
        // Convert configured FPS to interval in milliseconds
        final long fps = getFps();
        // Integer division and a strict comparison: at 2 fps the interval is 500 ms, so after a
        // capture at 1000 a time of 1500 is not due and 1501 is.
        return time - lastCaptureTime.get() > 1000 / fps;
    }

    private boolean hasEnoughFreeSpace() {
        final long currentTime = System.currentTimeMillis();
        // Wall-clock time paces the refresh; a usage equal to the limit already counts as not
        // enough space.
        if (cachedUsedSpace == 0 || (currentTime - usedSpaceCheckTime) > 10000) {//10 sec
            cachedUsedSpace = StreamFileWriter.getUsedSpace();
            usedSpaceCheckTime = currentTime;
        }
        return cachedUsedSpace < UserXSdk.getMaxStorageBytes();
    }

    private boolean isSlowFrame(long frameDur) {
        // At 2 fps the limit is 750 ms and at 10 fps 150 ms; the unmeasured default of
        // Integer.MAX_VALUE exceeds it.
        return frameDur > (long) (1000.0 / getFps() * 1.5);
    }

    /**
     * With shouldWaitForFrame it blocks up to 3 s for a frame measured on the main thread, and
     * that wait may throw InterruptedException to the caller.
     */
    protected void recordScreen(final Activity activity, boolean shouldWaitForFrame, boolean recordOnMainThread) throws InterruptedException {
        recordedScreens.clear();
        try {
            // Exceptions are logged and capture continues with whatever roots were added before
            // them.
            DeviceScreenObserver.collectScreens(activity, recordedScreens);
        } catch (Exception e) {
            UserXLog.logErrorWithThrowable("AbstractRecorder", "Unable to observe screens!", e);
        }
        if(surfaceCheckEnabled) {
            hasSurfaceView.set(false);
            for (final RootInfo screen : recordedScreens) {
                if(ViewUtils.findViewOfClass(screen.getView(), SurfaceView.class) != null) {
                    hasSurfaceView.set(true);
                    break;
                }
            }
        }
        // Skips while a gesture is in progress if gesture capture is off, or if WebView masking is
        // off and the activity has a WebView.
        if(TouchWindowCallback.isGestureInProgress() &&
                (!UserXSdk.isGestureCaptureEnabled()  ||
                 (!WebViewMasker.isEnabled() &&  WebViewMasker.getWebView(activity) != null))) {
            // skip capture on ongoing gesture if masking should be applied
            return;

        }

        final long currentTime = TimeUtils.getElapsedRealtime();
        // capture only while there is a session
        final RecordingSession session = getSession(currentTime);
        if (session == null) {
            return;
        }
        if (!hasEnoughFreeSpace()) {
            UserXLog.logDebug("AbstractRecorder", "Not enough free space to record session!");
            SystemEvents.onNotEnoughSpace();
            return;
        }

        final CountDownLatch frameSignal = new CountDownLatch(1);
        // Starts at Integer.MAX_VALUE so a wait that times out counts as a slow frame.
        final AtomicInteger frameDur = new AtomicInteger(Integer.MAX_VALUE);
        if (shouldWaitForFrame) {
            Looper mainLooper = Looper.getMainLooper();
            // Measure the duration of the next frame on the main thread
            // and return result to current thread.
            Handler handler = new Handler(mainLooper);
            // Choreographer.getInstance belongs to the calling looper thread, so the callback is
            // registered from the main thread to measure its frames.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    Choreographer.getInstance().postFrameCallback(new Choreographer.FrameCallback() {
                        @Override
                        public void doFrame(long nextFrameTimeNanos) {
                            long currentFrameTime = TimeUnit.MILLISECONDS.convert(nextFrameTimeNanos, TimeUnit.NANOSECONDS);
                            // The first callback takes the frame's start and waits for the
                            // next frame, whose start ends the measured frame.
                            if (firstFrameTime.get() == 0) {
                                firstFrameTime.set(currentFrameTime);
                                // Frame callbacks fire once, so the same callback is posted again
                                // to catch the next frame.
                                Choreographer.getInstance().postFrameCallback(this);
                                return;
                            } else {
                                // Example: frames starting at 1000 ms and 1016 ms give a duration
                                // of 16.
                                frameDur.set((int) (currentFrameTime - firstFrameTime.get()));
                                // Reset so the next measurement starts over, including after a
                                // caller has stopped waiting.
                                firstFrameTime.set(0);
                            }
                            frameSignal.countDown();
                        }
                    });
                }
            });
        } else {
            frameDur.set(0);
        }

        final boolean frameMeasured = shouldWaitForFrame && frameSignal.await(3000L, TimeUnit.MILLISECONDS);
        // Returns before lastCaptureTime is updated, so a skipped frame does not delay the next
        // attempt.
        if (shouldWaitForFrame && (!frameMeasured || isSlowFrame(frameDur.get()))) {
            UserXLog.logDebug("AbstractRecorder", "Skip screen capture! Slow rendering, frame dur: " + frameDur.get());
            return;
        }

        // skip screen capture if user performs page transition
        if(FragmentsTracker.isTransitioning(activity)) {
            return;
        }


        // drop requested pause
        requestedCaptureTime.set(-1);
        // Updated before the screenshot, so a null bitmap still counts as a capture for pacing.
        lastCaptureTime.set(currentTime);


        Bitmap bitmap = ScreenshotUtils.takeScreenshot(recordedScreens, activity, UserXSdk.isKeyboardDrawingEnabled(),
                UserXSdk.isTimestampEnabled(), UserXSdk.getVideoQuality(),
                recordOnMainThread, UserXSdk.isSecureWindowsHidden());
        if (bitmap != null) {
            TimestampedPath path = StreamFileWriter.writeBitmap(bitmap, lastFilePath, currentTime);
            lastFilePath = path == null ? lastFilePath :  path.getPath();
            bitmap.eraseColor(0);
        }
    }

}
