/*
 * The log methods only add or remove weak keys in one synchronized map, and flushEvents empties
 * it. Frame drawing later reads the TextureViews among the keys through drawViewOverlays, and
 * drawActivityOverlays drops the views of a finishing activity. Keys vanish on their own once the
 * host no longer holds them.
 */
package app.recorder;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.TextureView;
import android.view.View;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Objects the host app asked to track (views, map objects), held weakly with the frame time or
 * interval they were logged with. Tracked TextureViews are drawn onto frames drawn with View.draw,
 * which does not render their content.
 */
public class EventLogger {
    public static final boolean DEFAULT_SAMPLED = true;

    /**
     * Iterating a synchronized map's key set needs a lock on the map itself, which textureViews
     * takes.
     */
    private static final Map<Object, Long> tracked = Collections.synchronizedMap(new WeakHashMap<Object, Long>());

    /**
     * An object whose frame was not drawn is no longer tracked.
     */
    public static void logSample(Object target, long frameTime, boolean frameDrawn) {
        if (target == null) return;
        if (frameDrawn) {
            tracked.put(target, frameTime);
        } else {
            tracked.remove(target);
        }
    }

    public static void logFrame(Object target, long delay) {
        if (target != null) tracked.put(target, delay);
    }

    /**
     * Both objects get the same value; a null one is ignored by logFrame.
     */
    public static void logGesture(Object source, Object target, long frameTime) {
        logFrame(source, frameTime);
        logFrame(target, frameTime);
    }

    public static void logLegacyTimed(int type, Object target, long frameTime) {
        logFrame(target, frameTime);
    }

    public static void flushEvents() {
        tracked.clear();
    }

    private static List<TextureView> textureViews() {
        synchronized (tracked) {
            // The views are copied out under the lock so drawing runs without holding it, and
            // other threads can keep logging meanwhile.
            List<TextureView> views = new ArrayList<>();
            for (Object target : tracked.keySet()) {
                if (target instanceof TextureView) views.add((TextureView) target);
            }
            return views;
        }
    }

    public static void drawViewOverlays(View root, Canvas canvas) {
        for (TextureView view : textureViews()) {
            // Only views in the window being drawn, shown and with a ready surface are used;
            // others would belong to another frame or have no content.
            if (view.getRootView() != root || !view.isShown() || !view.isAvailable()) continue;
            // getBitmap creates a new bitmap on each call, so it is recycled right after drawing
            // to free its memory at once.
            Bitmap bitmap = view.getBitmap();
            if (bitmap == null) continue;
            int[] location = new int[2];
            // Window coordinates match a canvas that covers the root view of that window.
            view.getLocationInWindow(location);
            canvas.drawBitmap(bitmap, location[0], location[1], null);
            bitmap.recycle();
        }
    }

    /**
     * Views of a finishing activity are no longer tracked.
     */
    public static void drawActivityOverlays(Activity activity, Canvas canvas) {
        if (!activity.isFinishing()) return;
        for (TextureView view : textureViews()) {
            // Removing inside this loop works because the loop walks the copied list, not the map.
            if (ActivityService.findActivity(view.getContext()) == activity) tracked.remove(view);
        }
    }
}
