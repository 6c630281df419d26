/*
 * Blurs a bitmap with BlurRenderer at a fixed radius and hands the result to onResult, so it can
 * be used as a plain (Bitmap) -> Unit callback. The blur runs on the RxJava io scheduler and the
 * result is delivered on the Android main thread.
 */
package feedback.ui

import android.app.Activity
import android.graphics.Bitmap
import io.reactivex.Single
import io.reactivex.SingleEmitter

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
            // Returns null only when both sides are zero or less; a bitmap with just one empty
            // side still goes to the blur.
            bitmap.height <= 0 && bitmap.width <= 0 -> {
                return onResult(null)
            }
        }
        // blurs off the main thread and falls back to the original bitmap on failure
        Single.create { emitter: SingleEmitter<Bitmap> ->
            val application = activity.application
            val blurredRender = BlurRenderer(application)
            emitter.onSuccess(blurredRender.blur(bitmap, radius = radius))
        }.subscribeOn(io.reactivex.schedulers.Schedulers.io())
            .onErrorResumeNext {
                Single.just(bitmap)
            }.observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe { blurredBitmap ->
                onResult(blurredBitmap)
            }
    }
}
