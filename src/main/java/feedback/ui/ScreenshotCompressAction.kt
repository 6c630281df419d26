/*
 * Scales a bitmap so its longest side is at most 1024 pixels, compresses it as WEBP at quality 100
 * and passes the bytes, with the unscaled bitmap as preview, to the callback.
 */
package feedback.ui

import android.graphics.Bitmap
import java.io.ByteArrayOutputStream

class ScreenshotCompressAction(
    private val callback: (ImageData) -> Unit
) : (Bitmap) -> Unit {
    override fun invoke(bitmap: Bitmap) {
        val captureKind = CaptureKind.TAKE
        val format = Bitmap.CompressFormat.WEBP
        // longest side the stored image is scaled down to
        val max = 1024
        val outputStream = ByteArrayOutputStream()
        // A 2048 by 1536 bitmap gives ratio 2 and is scaled to 1024 by 768; an 800 by 600 one
        // gives about 0.78 and is kept as is.
        val ratio = Math.max(bitmap.width, bitmap.height) / max.toFloat()
        val scaled = if (ratio > 1) Bitmap.createScaledBitmap(bitmap, (bitmap.width / ratio).toInt(), (bitmap.height / ratio).toInt(), true) else bitmap
        scaled.compress(format, 100, outputStream)
        val toByteArray = outputStream.toByteArray()
        callback(
            ImageData(
                from = captureKind,
                preview = bitmap,
                image = toByteArray
            )
        )
    }
}
