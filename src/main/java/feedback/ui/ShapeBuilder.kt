/*
 * Gathers shape settings and turns them into a drawable in build. Chaining methods return the same
 * builder through apply, and paired names (rectangle/roundedRectangle, oval/circle, size/setSize,
 * cornerRadius/setCornerRadius) run the same code. build reads the current state on each call and
 * makes a new GradientDrawable, so one builder can produce several drawables.
 */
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
        /**
         * solidColor, fillColor and bodyColor delegate to color, so all three read and write the
         * one fill value.
         */
        var solidColor by ::color
        var fillColor by ::color
        var bodyColor by ::color
        var strokeColor = Color.TRANSPARENT
        var strokeWidth = 0
        var topLeftRadius = 0
        var topRightRadius = 0
        var bottomRightRadius = 0
        var bottomLeftRadius = 0
    }

    /** The shape's properties; the forms reach them under several names. */
    val params = Params()
    /**
     * config, state, spec and shape all return the same Params instance, so an edit made through
     * any of them reaches build.
     */
    val config get() = params
    val state get() = params
    val spec get() = params
    val shape get() = params
    var fillColor by params::color
    var rippleColor: Int? = null
    var drawable: Drawable? = null
    private var kind = GradientDrawable.RECTANGLE
    /**
     * -1 means no fixed size; 0 or more is set as both width and height, so size(48) gives a 48 by
     * 48 shape.
     */
    private var side = -1

    fun rectangle() = apply { kind = GradientDrawable.RECTANGLE }

    fun roundedRectangle() = rectangle()

    fun oval() = apply { kind = GradientDrawable.OVAL }

    fun circle() = oval()

    fun size(px: Int) = apply { side = px }

    fun setSize(px: Int) = size(px)

    fun cornerRadius(px: Int) = apply {
        params.topLeftRadius = px
        params.topRightRadius = px
        params.bottomRightRadius = px
        params.bottomLeftRadius = px
    }

    fun setCornerRadius(px: Int) = cornerRadius(px)

    fun build(): Drawable {
        drawable?.let { return it }
        val shapeDrawable = GradientDrawable().apply {
            shape = kind
            setColor(params.color)
            if (params.strokeWidth > 0) setStroke(params.strokeWidth, params.strokeColor)
            if (kind == GradientDrawable.RECTANGLE) {
                cornerRadii = floatArrayOf(
                    params.topLeftRadius.toFloat(), params.topLeftRadius.toFloat(),
                    params.topRightRadius.toFloat(), params.topRightRadius.toFloat(),
                    params.bottomRightRadius.toFloat(), params.bottomRightRadius.toFloat(),
                    params.bottomLeftRadius.toFloat(), params.bottomLeftRadius.toFloat()
                )
            }
            if (side >= 0) setSize(side, side)
        }
        // When rippleColor is set, the shape becomes the ripple's content and, since there is no
        // mask, also bounds where the ripple shows.
        return rippleColor?.let { RippleDrawable(ColorStateList.valueOf(it), shapeDrawable, null) } ?: shapeDrawable
    }
}
