/*
 * Renders a privacy consent row. It inflates a DialogBinding, appends it to the PrivacyBinding
 * container and shows the declaration as HTML with tappable links. For the two checkbox types it
 * keeps a checked flag in step with a prebuilt icon and prepares a warning text. The starting
 * state comes from the type: CHECKBOX_ENABLED starts checked and CHECKBOX_DISABLED unchecked. Each
 * checkbox click flips the state through updateChecked and then calls the Refreshable. TEXT rows
 * show a fixed info image instead. The warning always starts hidden.
 */
package feedback.ui

import android.graphics.drawable.LayerDrawable
import android.text.Html
import android.text.method.LinkMovementMethod
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import androidx.annotation.ColorInt
import androidx.core.content.ContextCompat
import androidx.core.graphics.ColorUtils
import androidx.core.graphics.drawable.DrawableCompat
import feedback.shared.sdk.api.network.entities.Privacy
import feedback.shared.sdk.api.network.entities.PrivacyType
import ixrenia.R

class PrivacyView(
    val privacy: Privacy,
    val binding: PrivacyBinding,
    layoutInflater: LayoutInflater,
    private val theme: StyleSource,
    private val groupChangeListener: Refreshable
) {
    /**
     * Inner layout holding the title, subtitle and image; the checkbox and warning text are
     * reached through binding instead.
     */
    private val viewBinding: DialogBinding

    private val uncheckedIcon: LayerDrawable
    private val checkedIcon: LayerDrawable

    /**
     * Changed only through updateChecked, which keeps the image in step; for TEXT and other
     * non-checkbox types it stays false.
     */
    var checked = false

    init {
        val accentColor = theme.accentColor().color
        // Transparent 24dp base, background-colored fill and a theme.borderColor inner square,
        // built the same way as the unchecked option icon.
        uncheckedIcon = createIconLayer(
            color = ColorUtils.setAlphaComponent(accentColor, 0),
            filledColor = theme.backgroundColor.color,
            borderColor = theme.borderColor.color
        )

        checkedIcon = createCheckedIconLayer(
            color = ColorUtils.setAlphaComponent(theme.accentColor().color, 77),
            filledColor = theme.accentColor().color,
            borderColor = theme.controlIconColor.color
        )

        // Inflated without a parent, so it only appears once the next line adds its root to
        // binding.container.
        viewBinding = DialogBinding.inflate(layoutInflater)

        binding.container.addView(viewBinding.root)

        val title = viewBinding.title
        title.text = Html.fromHtml(
                privacy.declaration,
                Html.FROM_HTML_MODE_COMPACT
            )
        // Without LinkMovementMethod the link spans from the HTML would be drawn but would not
        // respond to taps.
        title.movementMethod = LinkMovementMethod.getInstance()

        title.setLinkTextColor(theme.linkColor.color)

        title.setTextColor(theme.textColor)
        title.setTextSize(TypedValue.COMPLEX_UNIT_PX, theme.secondaryFont().textSize().value.pxValue)
        title.typeface = theme.secondaryFont().wrapTypeface(title.typeface)

        val subTitle = viewBinding.subtitle
        subTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, theme.secondaryFont().textSize().value.pxValue)
        subTitle.typeface = theme.secondaryFont().wrapTypeface(subTitle.typeface)

        when (privacy.type) {
            PrivacyType.CHECKBOX_ENABLED,
            PrivacyType.CHECKBOX_DISABLED -> {
                // Only CHECKBOX_ENABLED starts checked; in both cases the user can toggle
                // afterwards.
                updateChecked(privacy.type == PrivacyType.CHECKBOX_ENABLED)
                binding.checkbox.setOnClickListener(::onCheckboxClick)

                // The warning is styled and filled here, but hideErrorText at the end of init
                // keeps it out of view.
                val warningTitle = binding.feedbackFormPrivacyErrorTextView
                warningTitle.setTextColor(theme.errorColor())
                warningTitle.text = privacy.warningMessage
                warningTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, theme.secondaryFont().textSize().value.pxValue)
                warningTitle.typeface = theme.secondaryFont().wrapTypeface(warningTitle.typeface)
            }
            PrivacyType.TEXT -> {
                // TEXT rows get a static info image and no click handler, so the icons built above
                // are never shown for them.
                viewBinding.image.setImageResource(R.drawable.info)
            }
            else -> Unit
        }

        // Runs for every type, so the warning starts GONE even where its text was never set.
        hideErrorText()
    }

    fun hideErrorText() {
        binding.feedbackFormPrivacyErrorTextView.visibility = View.GONE
    }

    /**
     * Sets the flag and the icon together. It does not call the listener, so only onCheckboxClick
     * triggers a refresh.
     */
    fun updateChecked(value: Boolean) {
        checked = value
        viewBinding.image.setImageDrawable(if (value) checkedIcon else uncheckedIcon)
    }

    /**
     * Same three-layer checked icon as the option button: a faint 24dp base, an accent fill inset
     * 4dp, and a mutated, tinted check mark inset 6dp. It takes its Context from binding.root, and
     * if the resource cannot be loaded the check layer is skipped.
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
                ContextCompat.getDrawable(binding.root.context, R.drawable.baseline_check_24)?.mutate()?.let {
                    DrawableCompat.setTint(it, borderColor)
                    layers.add(LayerDrawableBuilder.Layer(it))
                }
            }
            .setLastLayerMargin(6.dpToPxInt())
            .buildDrawable()
    }

    /**
     * Flips the state before refreshing, so the Refreshable sees the new checked value.
     */
    private fun onCheckboxClick(@Suppress("UNUSED_PARAMETER") view: View) {
        updateChecked(!checked)
        groupChangeListener.refresh()
    }

    companion object {
        /**
         * Builds the unchecked icon from colors alone, with no Context: a 24dp base, a fill inset
         * 4dp and a plain inner square inset 6dp.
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
