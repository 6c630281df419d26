/*
 * Lazily creates and reuses four shared Paint objects: a black fill, an overlay fill, white text
 * at 50 px, and a fill whose CLEAR transfer mode erases pixels to transparent. Every call returns
 * the same instance, so a caller that changes a Paint changes it for every other user.
 */
package app.recorder;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;

public class PaintCache {

    private static Paint blackPaint;
    private static Paint overlayPaint;
    private static Paint textPaint;
    private static Paint clearPaint;

    public static Paint getBlackPaint() {
        if (blackPaint == null) {
            blackPaint = new Paint();
            blackPaint.setStyle(Paint.Style.FILL);
           blackPaint.setColor(Color.BLACK);
        }
        return blackPaint;
    }

    public static Paint getOverlayPaint() {
        if (overlayPaint == null) {
            overlayPaint = new Paint();
            overlayPaint.setStyle(Paint.Style.FILL);
            overlayPaint.setColor(Color.BLACK);
        }
        return overlayPaint;
    }

    public static Paint getTextPaint() {
        if (textPaint == null) {
            textPaint = new Paint();
            textPaint.setStyle(Paint.Style.FILL);
            textPaint.setColor(Color.WHITE);
            textPaint.setTextSize(50f);
        }
        return textPaint;
    }
    
    public static Paint getClearPaint() {
        if (clearPaint == null) {
            clearPaint = new Paint();
            clearPaint.setStyle(Paint.Style.FILL);
            // CLEAR makes drawn pixels transparent whatever the colour, so no colour is set.
            clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        }
        return clearPaint;
    }
}
