/*
 * Assembles a LayerDrawable from drawables stacked in the order they were added, each with its own
 * left, top, right and bottom inset. The setLastLayer methods change the newest layer, so they
 * must follow an addLayer call; on an empty list, last() throws NoSuchElementException.
 * buildDrawable applies the insets, gives each layer its index as id and zeroes the padding.
 */
package feedback.ui

import android.graphics.drawable.Drawable
import android.graphics.drawable.LayerDrawable
import android.view.Gravity

class LayerDrawableBuilder {

    /**
     * List of all the added layers.
     */
    val layers = ArrayList<Layer>()

    fun addLayer(drawable: Drawable): LayerDrawableBuilder {
        layers.add(Layer(drawable))
        return this
    }

    /**
     * Applies the same inset on all four sides of the newest layer, e.g. 4 gives 4 on left, top,
     * right and bottom.
     */
    fun setLastLayerMargin(margin: Int): LayerDrawableBuilder {
        layers.last().left = margin
        setLastLayerTop(margin)
        layers.last().right = margin
        layers.last().bottom = margin
        return this
    }

    fun setLastLayerTop(top: Int): LayerDrawableBuilder {
        layers.last().top = top
        return this
    }

    /**
     * Builds the [LayerDrawable].
     */
    fun buildDrawable(): LayerDrawable {
        val drawables = layers.map { it.drawable }.toTypedArray()
        return LayerDrawable(drawables).also { layerDrawable ->
            layers.forEachIndexed { index, layer ->
                layerDrawable.setLayerInset(index, layer.left, layer.top, layer.right, layer.bottom)
                // Int.MIN_VALUE marks an unset start or end inset. While both keep that value, the
                // relative inset call is skipped and the left and right insets stand.
                if (layer.startInset != Int.MIN_VALUE || layer.endInset != Int.MIN_VALUE) {
                    layerDrawable.setLayerInsetRelative(index, layer.startInset, layer.top, layer.endInset, layer.bottom)
                }
                // Each layer's id equals its index, so a layer can be looked up by its position.
                layerDrawable.setId(index, index)
                layerDrawable.setLayerGravity(index, Gravity.NO_GRAVITY)
                layerDrawable.setLayerInsetStart(index, layer.startInset)
                layerDrawable.setLayerInsetEnd(index, layer.endInset)
            }
            layerDrawable.setPaddingMode(LayerDrawable.PADDING_MODE_NEST)
            layerDrawable.setPadding(0, 0, 0, 0)
            layerDrawable.setPaddingRelative(0, 0, 0, 0)
        }
    }

    /**
     * Holds a single layer of the layer drawable.
     *
     * @property drawable - the drawable of the specific layer, e.g. shape drawable
     */
    class Layer(val drawable: Drawable) {
        var left = 0
        var top = 0
        var right = 0
        var bottom = 0
        val startInset = Int.MIN_VALUE
        val endInset = Int.MIN_VALUE
    }
}
