/*
 * Drives one selectable option row inside a FrameLayout. The constructor finds the container, icon
 * and text views, builds every icon and background drawable once from the StyleSource colors, and
 * styles the text with the secondary font. It then calls refreshView to show the unchecked look
 * and makes the whole layout clickable. Each click in handleClick flips selected, swaps between
 * the prebuilt drawables and text colors, and reports this button to the ResultListener.
 * refreshView only ever draws the unchecked look, so handleClick uses it just for the deselect
 * path.
 */
package feedback.ui

import android.graphics.drawable.Drawable
import android.graphics.drawable.LayerDrawable
import android.util.TypedValue
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.ColorInt
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.graphics.ColorUtils
import androidx.core.graphics.drawable.DrawableCompat
import feedback.shared.sdk.api.network.entities.Option
import ixrenia.R

class FeedbackCheckButton(
    private val layout: FrameLayout,
    val option: Option,
    val design: StyleSource,
    onCheckButtonChangeListener: ResultListener
) {
    val checkButtonLayout: ConstraintLayout
    val iconView: ImageView
    val textView: TextView

    /**
     * Icons and backgrounds are built once in init from the theme; later clicks only swap which of
     * these instances the views show.
     */
    private val uncheckedIcon: LayerDrawable
    val checkedIcon: LayerDrawable

    private val normalBackground: Drawable
    val selectedBackground: Drawable
    val pressedBackground: Drawable

    val checkChangeListener: ResultListener = onCheckButtonChangeListener

    /**
     * Starts false to match the unchecked look that init shows through refreshView; only
     * handleClick changes it.
     */
    var selected: Boolean = false

    init {
        checkButtonLayout = layout.findViewById(R.id.feedbackCheckButtonLayout)
        iconView = layout.findViewById(R.id.feedbackCheckButtonIcon)
        textView = layout.findViewById(R.id.feedbackCheckButtonText)
        // This second text view gets the same pixel size and typeface as textView but no text of
        // its own.
        val textViewFake: TextView = layout.findViewById(R.id.feedbackCheckButtonTextFake)

        val accentColor = design.accentColor().color
        // Alpha 0 makes the 24dp base square fully transparent, so the unchecked icon shows only
        // its inset fill and inner square.
        uncheckedIcon = createIconLayer(
            color = ColorUtils.setAlphaComponent(accentColor, 0),
            filledColor = design.backgroundColor.color,
            borderColor = design.controlColor.color
        )

        // Alpha 77 out of 255 is roughly 30% opacity, giving a faint accent square around the
        // solid accent fill.
        checkedIcon = createCheckedIconLayer(
            color = ColorUtils.setAlphaComponent(design.accentColor().color, 77),
            filledColor = design.accentColor().color,
            borderColor = design.controlIconColor.color
        )

        normalBackground = createOvalDrawable(
            fillColor = design.controlColor.color,
            borderColor = design.controlColor.color
        )

        selectedBackground = createOvalDrawable(
            fillColor = design.controlActiveColor.color,
            borderColor = design.controlActiveColor.color
        )

        pressedBackground = createOvalDrawable(
            fillColor = design.controlColor.color,
            borderColor = design.controlActiveColor.color
        )

        textView.text = option.value
        // The font size is already in pixels (pxValue), so COMPLEX_UNIT_PX keeps Android from
        // scaling it again.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, design.secondaryFont().textSize().value.pxValue)
        textView.typeface = design.secondaryFont().wrapTypeface(textView.typeface)

        textViewFake.setTextSize(TypedValue.COMPLEX_UNIT_PX, design.secondaryFont().textSize().value.pxValue)
        textViewFake.typeface = design.secondaryFont().wrapTypeface(textViewFake.typeface)

        refreshView()

        // The whole FrameLayout is the click target, so a tap on the text or on the icon toggles
        // the option.
        layout.setOnClickListener(::handleClick)
    }

    /**
     * Builds a rounded rectangle with a solid fillColor, corners from the theme's cornerRadius in
     * pixels and a border in borderColor. For example, selectedBackground uses controlActiveColor
     * for both, while pressedBackground keeps the normal fill with an active-colored border.
     */
    fun createOvalDrawable(fillColor: Int, borderColor: Int): Drawable {
        val shape = ShapeBuilder().rectangle()
            .apply { config.solidColor = fillColor }
            .cornerRadius(design.cornerRadius().value.pxValue.toInt())
        // 2dp outline in the border color
        shape.config.strokeWidth = 2.dpToPxInt()
        shape.config.strokeColor = borderColor
        return shape.build()
    }

    /**
     * Stacks three layers: a 24dp square in color, a filledColor square set in by 4dp, and the
     * check-mark drawable tinted borderColor set in by 6dp. Both rectangles have 3dp corners.
     */
    fun createCheckedIconLayer(
        @ColorInt color: Int,
        @ColorInt filledColor: Int,
        @ColorInt borderColor: Int
    ): LayerDrawable {
        return LayerDrawableBuilder()
            .addLayer(
                ShapeBuilder().rectangle()
                    .apply { config.solidColor = color }
                    .size(24.dpToPxInt())
                    .cornerRadius(3.dpToPxInt())
                    .build()
            )
            .addLayer(
                ShapeBuilder().rectangle()
                    .apply { config.solidColor = filledColor }
                    .cornerRadius(3.dpToPxInt())
                    .build()
            )
            .setLastLayerMargin(4.dpToPxInt())
            .apply {
                // mutate() gives this icon its own drawable state, so the tint does not carry over
                // to other users of the same resource. If the resource cannot be loaded, no check
                // layer is added.
                ContextCompat.getDrawable(layout.context, R.drawable.baseline_check_24)?.mutate()?.let {
                    DrawableCompat.setTint(it, borderColor)
                    layers.add(LayerDrawableBuilder.Layer(it))
                }
            }
            .setLastLayerMargin(6.dpToPxInt())
            .buildDrawable()
    }

    /**
     * Resets the views to the unchecked look only; it neither reads nor changes selected.
     */
    fun refreshView() {
        iconView.setImageDrawable(uncheckedIcon)
        checkButtonLayout.background = normalBackground
        textView.setTextColor(design.textColor.uxFbColor.intValue)
    }

    /**
     * Toggles selected and the matching visuals, then notifies the listener on both transitions.
     * It passes this button, so the listener can read selected and option after the change.
     */
    private fun handleClick(@Suppress("UNUSED_PARAMETER") view: View) {
        if (selected) {
            selected = false
            refreshView()
        } else {
            selected = true
            checkButtonLayout.background = selectedBackground
            iconView.setImageDrawable(checkedIcon)
            textView.setTextColor(design.controlIconColor.uxFbColor.intValue)
        }
        checkChangeListener.onResult(this)
    }

    companion object {
        /**
         * Unchecked counterpart of the icon stack: it uses the same 24dp base and 4dp-inset fill,
         * but the innermost layer is a plain borderColor rectangle at a 6dp inset instead of a
         * tinted check mark. It therefore needs no Context and can live in the companion.
         */
        fun createIconLayer(
            @ColorInt color: Int,
            @ColorInt filledColor: Int,
            @ColorInt borderColor: Int
        ): LayerDrawable {
            return LayerDrawableBuilder()
                .addLayer(
                    ShapeBuilder().rectangle()
                        .apply { config.solidColor = color }
                        .size(24.dpToPxInt())
                        .cornerRadius(3.dpToPxInt())
                        .build()
                )
                .addLayer(
                    ShapeBuilder().rectangle()
                        .apply { config.solidColor = filledColor }
                        .cornerRadius(3.dpToPxInt())
                        .build()
                )
                .setLastLayerMargin(4.dpToPxInt())
                .addLayer(
                    ShapeBuilder().rectangle()
                        .apply { config.solidColor = borderColor }
                        .build()
                )
                .setLastLayerMargin(6.dpToPxInt())
                .buildDrawable()
        }
    }
}
