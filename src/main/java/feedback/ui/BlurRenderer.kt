/*
 * Blurs a bitmap with RenderScript's ScriptIntrinsicBlur. It copies the source through input and
 * output Allocations into a new ARGB_8888 bitmap, then recycles the source and destroys the script
 * and context.
 */
package feedback.ui

import android.app.Application
import android.graphics.Bitmap
import android.renderscript.Allocation
import android.renderscript.Element
import android.renderscript.RenderScript
import android.renderscript.ScriptIntrinsicBlur

/**
 * Helps blur bitmaps
 */
class BlurRenderer(val application: Application) {

    fun blur(sentBitmap: Bitmap, radius: Int): Bitmap {

        // A radius outside 1..100 returns the source untouched; this is the only case in which the
        // caller's bitmap is not recycled.
        if (radius !in 1..100) {
            return sentBitmap
        }

        val bitmap = Bitmap.createBitmap(
            sentBitmap.width,
            sentBitmap.height,
            Bitmap.Config.ARGB_8888
        )

        val rs = RenderScript.create(application)

        val blur = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs))
        val input = Allocation.createFromBitmap(rs, sentBitmap)
        val output = Allocation.createFromBitmap(rs, bitmap)

        // The radius is cut to a quarter, so 100 becomes 25 and 1 becomes 0.25.
        blur.setRadius(radius / 4f)
        blur.setInput(input)
        blur.forEach(output)

        output.copyTo(bitmap)

        // The source is recycled here, so callers must use only the returned bitmap from now on.
        sentBitmap.recycle()
        blur.destroy()
        rs.destroy()

        return bitmap


    }


}
