/*
 * An animation listener that passes a captured bitmap to its callback when the animation ends, so
 * the image moves on only after the flash has played.
 */
package feedback.ui

import android.graphics.Bitmap
import android.view.animation.Animation

/**
 * Hands the screenshot on when the flash animation ends.
 */
class BitmapAnimationListener(
    private val callback: ScreenshotCallback,
    private val bitmap: Bitmap
) : Animation.AnimationListener {
    override fun onAnimationStart(animation: Animation) {}

    override fun onAnimationRepeat(animation: Animation) {}

    override fun onAnimationEnd(animation: Animation) {
        callback.onScreenshot(bitmap)
    }
}
