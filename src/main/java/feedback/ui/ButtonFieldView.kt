/*
 * Binds one campaign button to its button_field view. The text color, font and rounded fill come
 * from the screen design. A click is reported to the change listener taken from the pages
 * component, with this view passed as the source.
 */
package feedback.ui

import android.content.res.ColorStateList
import android.util.TypedValue
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.graphics.ColorUtils
import dagger.internal.Preconditions
import feedback.sdk.R
import feedback.shared.sdk.api.network.entities.Button

public class ButtonFieldView(
    button: Button,
    private val pagesComponent: Marker
) : BaseButtonWrapper(button) {
    val layoutResId = R.layout.button_field
    val viewResId = layoutResId

    /**
     * Reads onFieldsButtonsChangeListener only when a click happens, so bind must have set it
     * before the button is tapped.
     */
    private val clickCallback = object : Refreshable {
        override fun refresh() {
            onFieldsButtonsChangeListener.onUpdateFromButton(this@ButtonFieldView)
        }

    }

    private val clickListener = View.OnClickListener {
        clickCallback.refresh()
    }

    fun bind(view: View) {
        // Throws ClassCastException unless the Marker passed in is a CampaignPagesComponent.
        val pages = (pagesComponent as CampaignPagesComponent)
        val screenComponent = pages.screenComponent
        Preconditions.checkNotNull(button)
        Preconditions.checkNotNull(view)

        onFieldsButtonsChangeListener = pages.transformChangeListenerProvider.get()
        design = screenComponent.design
        rootView = view

        val textView = view.findViewById<TextView>(R.id.button_text)
        textView?.setTextColor(ColorStateList.valueOf(design.buttonTextColor.uxFbColor.intValue))
        val buttonView = textView as AppCompatTextView
        // A null button value leaves the layout's own text in place.
        button.value?.let {
            buttonView.text = it
        }

        val builder = ShapeBuilder()
            .rectangle()
            .cornerRadius(design.cornerRadius().value.pxValue.toInt())
        builder.fillColor = design.buttonColor.uxFbColor.intValue
        // Alpha 127 of 255 makes the ripple roughly half-transparent button color.
        builder.rippleColor = ColorUtils.setAlphaComponent(design.buttonColor.uxFbColor.intValue, 127)
        // The stroke uses the fill color, so the border blends into the button.
        builder
            .shape
            .strokeColor = design.buttonColor.uxFbColor.intValue
        buttonView.background = builder.build()

        design.accentFont.let {
            buttonView.setTextSize(TypedValue.COMPLEX_UNIT_PX, it.textSize().value.pxValue)
            val typeface = buttonView.typeface
            buttonView.typeface = it.wrapTypeface(typeface)
        }

        buttonView.setOnClickListener(clickListener)
    }
}
