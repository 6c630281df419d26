/*
 * Owns a HandlerThread and a ScreenshotObserver whose callbacks run on that thread. register
 * subscribes the observer to the external images collection. unregister removes the observer and
 * stops the thread.
 */
package app.recorder;

import android.content.ContentResolver;
import android.database.ContentObserver;
import android.os.Handler;
import android.os.HandlerThread;
import android.provider.MediaStore;

public class ScreenshotWatcher {
    private final ContentResolver contentResolver;
    private final ContentObserver observer;
    private final HandlerThread handlerThread;

    public interface ScreenshotListener {
        void onScreenshot(LogEntry logEntry);
    }

    /**
     * Each instance starts its own "ScreenshotWatch" thread, and observer callbacks run on it.
     * unregister quits the thread.
     */
    public ScreenshotWatcher(ContentResolver contentResolver, ScreenshotListener listener) {
        handlerThread = new HandlerThread("ScreenshotWatch");
        handlerThread.start();
        this.contentResolver = contentResolver;
        observer = new ScreenshotObserver(new Handler(handlerThread.getLooper()), this.contentResolver, listener);
    }

    public void register() {
        // notifyForDescendants is true, so per-item URIs with a numeric id arrive, which
        // ScreenshotObserver.isMediaUri requires.
        this.contentResolver.registerContentObserver(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, true, this.observer);
    }

    public void unregister() {
        this.contentResolver.unregisterContentObserver(this.observer);
        // quitSafely lets messages already due run before the thread exits.
        handlerThread.quitSafely();
    }

}
