package feedback.ui

import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.RippleDrawable

/**
 * Builds a rectangle or oval with fill, stroke, size and corner radii, wrapped in a ripple when
 * [rippleColor] is set. A [drawable] set on the builder is returned as it is.
 */
class ShapeBuilder {
    class Params {
        var color = Color.TRANSPARENT
        var strokeColor = Color.TRANSPARENT
        var strokeWidth = 0
        var topLeftRadius = 0
        var topRightRadius = 0
        var bottomRightRadius = 0
        var bottomLeftRadius = 0
    }

    val params = Params()
    var rippleColor: Int? = null
    var drawable: Drawable? = null
    private var shape = GradientDrawable.RECTANGLE
    private var size = -1

    fun rectangle() = apply { shape = GradientDrawable.RECTANGLE }

    fun oval() = apply { shape = GradientDrawable.OVAL }

    fun size(px: Int) = apply { size = px }

    fun cornerRadius(px: Int) = apply {
        params.topLeftRadius = px
        params.topRightRadius = px
        params.bottomRightRadius = px
        params.bottomLeftRadius = px
    }

    fun build(): Drawable {
        drawable?.let { return it }
        val shapeDrawable = GradientDrawable().apply {
            shape = this@ShapeBuilder.shape
            setColor(params.color)
            if (params.strokeWidth > 0) setStroke(params.strokeWidth, params.strokeColor)
            if (this@ShapeBuilder.shape == GradientDrawable.RECTANGLE) {
                cornerRadii = floatArrayOf(
                    params.topLeftRadius.toFloat(), params.topLeftRadius.toFloat(),
                    params.topRightRadius.toFloat(), params.topRightRadius.toFloat(),
                    params.bottomRightRadius.toFloat(), params.bottomRightRadius.toFloat(),
                    params.bottomLeftRadius.toFloat(), params.bottomLeftRadius.toFloat()
                )
            }
            if (size >= 0) setSize(size, size)
        }
        return rippleColor?.let { RippleDrawable(ColorStateList.valueOf(it), shapeDrawable, null) } ?: shapeDrawable
    }
}
