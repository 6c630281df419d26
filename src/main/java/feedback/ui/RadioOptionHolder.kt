/*
 * Binds one Option to a radio row. It sets the row's text, gives it and a second text view the
 * primary font's size and typeface, and swaps drawables as the row is checked. Each holder builds
 * its drawables once, from StyleSource colours, when it is constructed. The constructor runs the
 * field initialisers first, then init, which applies the unchecked look and registers a listener.
 * On check, the listener sets the container background, icon and text colour to their checked
 * forms. On uncheck, it restores the unchecked look and then calls the Refreshable.
 */
package feedback.ui

import android.graphics.drawable.Drawable
import android.graphics.drawable.LayerDrawable
import android.util.TypedValue
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.graphics.ColorUtils
import feedback.shared.sdk.R
import feedback.shared.sdk.api.network.entities.Option
import feedback.shared.sdk.utils.exradiolayout.CompoundFrameLayout
import feedback.shared.sdk.utils.exradiolayout.RadioFrameLayout

class RadioOptionHolder(
    val layout: RadioFrameLayout,
    val option: Option,
    private val design: StyleSource,
    private val listener: Refreshable
) {

    val container: ConstraintLayout = layout.findViewById(R.id.feedbackRadioButtonLayout)
    val icon: ImageView = layout.findViewById(R.id.feedbackRadioButtonIcon)
    private val text: TextView = layout.findViewById(R.id.feedbackRadioButtonText)

    /**
     * Unchecked icon, as layered circles: a 24dp circle in the accent colour at
     * Int.transparentAlpha(), then a control-colour circle at a 4dp margin, then a border-colour
     * circle at 6dp.
     */
    private val defaultBackground = createCheckedBackground(
        ColorUtils.setAlphaComponent(design.accentColor().color, Int.transparentAlpha()),
        design.controlColor.color,
        design.borderColor.color
    )
    /**
     * Checked icon, as layered circles: accent at alpha 77 of 255 (about 30 percent), full accent
     * at a 4dp margin, control icon colour at 6dp, and full accent again at 9dp.
     */
    val selectedIcon = createSelectedBackground(
        ColorUtils.setAlphaComponent(design.accentColor().color, 77),
        design.accentColor().color,
        design.controlIconColor.color
    )
    /**
     * Container backgrounds use one colour for both fill and stroke: border colour for the
     * unchecked state, and divider colour for selectedBackground.
     */
    private val uncheckedBackground = createRoundBackground(
        design.borderColor.color,
        design.borderColor.color
    )
    val selectedBackground = createRoundBackground(
        design.dividerColor.color,
        design.dividerColor.color
    )
    val fakeBackground = createRoundBackground(
        design.borderColor.color,
        design.iconColor.color
    )

    /**
     * Restores the unchecked look; it is called once from init and again on every uncheck.
     */
    fun applyColors() {
        text.setTextColor(design.textColor.color)
        icon.setImageDrawable(defaultBackground)
        container.background = uncheckedBackground
    }

    init {
        val fakeText: TextView = layout.findViewById(R.id.feedbackRadioButtonFake)
        text.text = option.value
        // The font size is already in pixels, so COMPLEX_UNIT_PX applies it without further
        // scaling.
        text.setTextSize(TypedValue.COMPLEX_UNIT_PX, design.primaryFont().textSize().value.pxValue)
        text.typeface = design.primaryFont().wrapTypeface(text.typeface)
        fakeText.setTextSize(TypedValue.COMPLEX_UNIT_PX, design.primaryFont().textSize().value.pxValue)
        fakeText.typeface = design.primaryFont().wrapTypeface(fakeText.typeface)
        // Kotlin runs property initialisers and init blocks in declaration order, so the drawables
        // above exist by now; moving init above them would let applyColors see them unset.
        applyColors()
        layout.setOnCheckedChangeListener(object : CompoundFrameLayout.OnCheckedChangeListener {
            override fun onCheckedChanged(
                compoundFrameLayout: CompoundFrameLayout,
                checked: Boolean
            ) {
                if (checked) {
                    container.background = selectedBackground
                    icon.setImageDrawable(selectedIcon)
                    text.setTextColor(design.controlIconColor.color)
                } else {
                    applyColors()
                }
                // refresh runs only on uncheck, after the unchecked colours are back in place.
                if (!checked) listener.refresh()
            }
        })
    }

    companion object {

        /**
         * Builds the circles in order, with the first layer fixing the 24dp size; each
         * setLastLayerMargin call comes right after the layer it is meant for.
         */
        private fun createCheckedBackground(backgroundColor: Int, borderColor: Int, shadowColor: Int): LayerDrawable {
            return LayerDrawableBuilder().addLayer(ShapeBuilder().circle().apply {
                params.color = backgroundColor
            }.setSize(24.dpToPxInt()).build()).addLayer(ShapeBuilder().circle().apply {
                params.color = borderColor
            }.build()).setLastLayerMargin(4.dpToPxInt())
                .addLayer(ShapeBuilder().circle().apply {
                    params.color = shadowColor
                }.build()).setLastLayerMargin(6.dpToPxInt()).buildDrawable()
        }

        /**
         * Same layering as createCheckedBackground, plus a fourth circle in borderColor added
         * after the 6dp layer, at a 9dp margin.
         */
        private fun createSelectedBackground(backgroundColor: Int, borderColor: Int, shadowColor: Int): LayerDrawable {
            return LayerDrawableBuilder().addLayer(ShapeBuilder().circle().apply {
                params.color = backgroundColor
            }.setSize(24.dpToPxInt()).build()).addLayer(ShapeBuilder().circle().apply {
                params.color = borderColor
            }.build()).setLastLayerMargin(4.dpToPxInt())
                .addLayer(ShapeBuilder().circle().apply {
                    params.color = shadowColor
                }.build()).setLastLayerMargin(6.dpToPxInt())
                .addLayer(ShapeBuilder().circle().apply {
                    params.color = borderColor
                }.build()).setLastLayerMargin(9.dpToPxInt()).buildDrawable()
        }
    }

    /**
     * Lives outside the companion because it reads design's corner radius, truncated to whole
     * pixels; the stroke is 2dp wide.
     */
    private fun createRoundBackground(color: Int, strokeColor: Int): Drawable {
        return ShapeBuilder().roundedRectangle().apply {
            params.color = color
        }.setCornerRadius(design.cornerRadius().value.pxValue.toInt()).apply {
            params.strokeWidth = 2.dpToPxInt()
            params.strokeColor = strokeColor
        }.build()
    }
}
