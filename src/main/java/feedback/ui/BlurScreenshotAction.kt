package feedback.ui

import android.app.Activity
import android.graphics.Bitmap
import bd.i_2
import bd.j_2

class BlurScreenshotAction(
    private val radius: Int,
    private val activity: Activity,
    private val onResult: (Bitmap?) -> Unit
) : (Bitmap) -> Unit {

    override fun invoke(bitmap: Bitmap) {
        blurBitmap(bitmap)
    }

    fun blurBitmap(bitmap: Bitmap) {
        when {
            // Both sides must be non-positive to skip; a bitmap with only one zero side still goes
            // to the blur.
            bitmap.height <= 0 && bitmap.width <= 0 -> {
                return onResult(null)
            }
        }
        // blurs off the main thread and falls back to the original bitmap on failure
        i_2.b { emitter: j_2<Bitmap> ->
            val application = activity.application
            // Built from the application, not the activity, for each call.
            val blurredRender = BlurRenderer(application)
            emitter.onSuccess(blurredRender.blur(bitmap, radius = radius))
        }.j(qd.a_2.b())
            .f {
                i_2.c(bitmap)
            }.e(ad.b_2.c()).g { blurredBitmap ->
                onResult(blurredBitmap)
            }
    }
}
