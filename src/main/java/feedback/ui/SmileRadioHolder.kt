/*
 * Ties one RadioFrameLayout of a smiles group to its Smile, taking the layout's first and second
 * children as the face and the error face; any other child type in those places fails the cast at
 * construction.
 */
package feedback.ui

import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import feedback.shared.sdk.api.network.entities.Smile
import feedback.shared.sdk.utils.exradiolayout.CompoundFrameLayout
import feedback.shared.sdk.utils.exradiolayout.RadioFrameLayout

/**
 * One smile of a smiles field: once a smile is chosen the others are dimmed, and an uncheck is
 * reported to the group's listener.
 */
class SmileRadioHolder(
    val layout: RadioFrameLayout,
    val smile: Smile,
    design: StyleSource,
    private val listener: Refreshable
) {
    /** The smile's face. */
    val firstIcon: AppCompatImageView = layout.getChildAt(0) as AppCompatImageView

    /** The face shown while the field's warning is. */
    val errorImage: AppCompatImageView = layout.getChildAt(1) as AppCompatImageView

    init {
        // The error face is tinted once, with the style's error colour, at construction.
        errorImage.setColorFilter(design.errorColor().color)
        layout.setOnCheckedChangeListener(object : CompoundFrameLayout.OnCheckedChangeListener {
            override fun onCheckedChanged(layout: CompoundFrameLayout, checked: Boolean) {
                // Alpha goes to 1.0 when checked and to 0.5 otherwise; a smile that is never
                // checked or unchecked keeps the alpha it was inflated with.
                firstIcon.alpha = if (checked) 1.0f else 0.5f
                if (!checked) listener.refresh()
            }
        })
    }

    fun hideError() {
        errorImage.visibility = View.GONE
    }
}
