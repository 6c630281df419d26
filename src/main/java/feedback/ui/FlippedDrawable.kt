/*
 * Wraps another drawable and draws it mirrored about the canvas centre. The flip mode picks the
 * axis, while alpha, colour filter, level and size are passed through to the wrapped drawable.
 */
package feedback.ui

import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.Rect
import android.graphics.drawable.Drawable

internal class FlippedDrawable(
    private val drawable: Drawable,
    private val flipMode: Int
) : Drawable() {
    override fun draw(canvas: Canvas) {
        // Saving first and restoring to this count afterwards keeps the mirror scale from leaking
        // into later drawing on the same canvas.
        val checkpoint = canvas.save()
        // 1 flips vertically, any other mode flips horizontally
        if (flipMode == 1) {
            // A negative y scale around the centre pivot flips the image top to bottom within the
            // same area.
            canvas.scale(
                1f,
                -1f,
                (canvas.width / 2).toFloat(),
                (canvas.height / 2).toFloat()
            )
        } else {
            canvas.scale(
                -1f,
                1f,
                (canvas.width / 2).toFloat(),
                (canvas.height / 2).toFloat()
            )
        }
        // The wrapped drawable is stretched to the whole canvas rather than keeping its own
        // bounds.
        drawable.bounds = Rect(
            0,
            0,
            canvas.width,
            canvas.height
        )
        drawable.draw(canvas)
        canvas.restoreToCount(checkpoint)
    }

    override fun setAlpha(alpha: Int) {
        drawable.alpha = alpha
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
        drawable.colorFilter = colorFilter
    }

    override fun getOpacity(): Int {
        return drawable.opacity
    }

    override fun getIntrinsicWidth(): Int {
        return drawable.intrinsicWidth
    }

    override fun getIntrinsicHeight(): Int {
        return drawable.intrinsicHeight
    }

    /**
     * It returns true so that the level change counts as a visual change, after forwarding the
     * level and requesting a redraw.
     */
    override fun onLevelChange(level: Int): Boolean {
        drawable.level = level
        invalidateSelf()
        return true
    }
}
