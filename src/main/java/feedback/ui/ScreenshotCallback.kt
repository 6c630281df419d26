/*
 * Single-method Bitmap callback; being a fun interface, a lambda can implement it.
 */
package feedback.ui

import android.graphics.Bitmap

/**
 * Receives a screenshot once it is taken.
 */
fun interface ScreenshotCallback {
    fun onScreenshot(bitmap: Bitmap)
}
