/*
 * Produces bitmaps either from one drawable or from the current screen via ScreenshotUtils, using
 * the SDK's keyboard, timestamp, quality and secure-window settings for the latter.
 */
package app.recorder;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;

public class DrawableConverter {

    /**
     * Renders a drawable at its intrinsic size (1 x 1 px when it has none).
     */
    public static Bitmap toBitmap(Drawable drawable) {
        // A bitmap drawable returns its own bitmap instance rather than a new one, so recycling
        // the result also affects the drawable.
        if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        // Drawables without a size report -1, which max turns into 1.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, drawable.getIntrinsicWidth()),
                Math.max(1, drawable.getIntrinsicHeight()), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * A copy of the current screen as frames are captured, or null without an activity. Off the
     * main thread the drawing is handed to it.
     */
    public static Bitmap toBitmap() {
        boolean onMainThread = Looper.myLooper() == Looper.getMainLooper();
        Bitmap frame = ScreenshotUtils.takeScreenshot(null, null, UserXSdk.isKeyboardDrawingEnabled(), UserXSdk.isTimestampEnabled(),
                UserXSdk.getVideoQuality(), !onMainThread, UserXSdk.isSecureWindowsHidden());
        // The copy is immutable and separate from the captured frame.
        return frame == null ? null : frame.copy(Bitmap.Config.ARGB_8888, false);
    }
}
