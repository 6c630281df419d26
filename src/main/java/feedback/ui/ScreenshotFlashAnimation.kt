/*
 * Acts as the bitmap callback of a screenshot capture: for each bitmap it turns the screenshot
 * background card white, constrains it to the parent on all four sides and fades it from opaque to
 * transparent. The animation's listener is given the ScreenshotCallback and the bitmap.
 */
package feedback.ui

import android.graphics.Bitmap
import android.graphics.Color
import android.view.animation.AlphaAnimation
import androidx.constraintlayout.widget.ConstraintLayout

/**
 * Because it is a Function1<Bitmap, Unit>, an instance can be passed directly wherever a (Bitmap)
 * -> Unit callback is taken.
 */
class ScreenshotFlashAnimation(private val feedbackBinding: ScreenshotBinding,
                                private val screenshotCallback: ScreenshotCallback
) : Function1<Bitmap, Unit> {

override fun invoke(screenshot: Bitmap) {
    // Before fading, the background card turns white and four of its layout params are reset to 0.
    feedbackBinding.feedbackFormTakeScreenshotBackground.setCardBackgroundColor(Color.WHITE)
    // The cast needs the card's parent to be a ConstraintLayout; any other kind of layout params
    // throws ClassCastException.
    val bgLayoutParams =
        feedbackBinding.feedbackFormTakeScreenshotBackground.layoutParams as ConstraintLayout.LayoutParams
    bgLayoutParams.topToTop = ConstraintLayout.LayoutParams.PARENT_ID
    bgLayoutParams.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
    bgLayoutParams.startToStart = ConstraintLayout.LayoutParams.PARENT_ID
    bgLayoutParams.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
    // The params are reassigned so the view is laid out again with the new values.
    feedbackBinding.feedbackFormTakeScreenshotBackground.layoutParams = bgLayoutParams
    val anim = AlphaAnimation(1.0f, 0.0f)
    anim.duration = 300
    // The fade from opaque to transparent takes 300 ms; the listener gets the callback and the
    // screenshot.
    anim.setAnimationListener(BitmapAnimationListener(screenshotCallback, screenshot))
    feedbackBinding.feedbackFormTakeScreenshotBackground.startAnimation(anim)
}

}
