/*
 * Inflates a text layout for one field, takes its listener, preference access and design from the
 * pages component, styles the text by field type, and shows the field's value. A HEADER field gets
 * the header color and header font, and a TEXT field gets the text color and secondary font. Any
 * other type, or a null type, keeps the layout's own styling while still receiving the text.
 */
package feedback.ui

import android.util.TypedValue
import android.view.LayoutInflater
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatTextView
import androidx.viewbinding.ViewBindings
import feedback.shared.sdk.api.network.entities.CampaignType
import feedback.shared.sdk.api.network.entities.Field
import feedback.shared.sdk.api.network.entities.FieldResult
import feedback.shared.sdk.api.network.entities.FieldType
import dagger.internal.Preconditions
import ixrenia.LayoutIds
import ixrenia.ResourceIds

class TextField(
    field: Field,
    val pagesComponent: Marker,
) : FieldViewBase(field) {

    override fun onInflate(campaignType: CampaignType, layoutInflater: LayoutInflater): LinearLayout {
        val root = layoutInflater.inflate(LayoutIds.formTextLayout, null, false)
        // A layout without this view fails at inflation with the missing resource's name instead
        // of failing later on first use.
        val textView = ViewBindings.findChildViewById<AppCompatTextView>(root, ResourceIds.formText)
            ?: throw NullPointerException(
                "Missing required view with ID: " + root.resources.getResourceName(ResourceIds.formText)
            )
        // The cast requires the inflated root to be a LinearLayout.
        val layout = root as LinearLayout
        val itemBinding = SurveyItemBinding(
            layout,
            textView
        )

        // Injects this field's dependencies from the pages component.
        val component = pagesComponent as CampaignPagesComponent
        val appComponent = component.appComponent
        val screenComponent = component.screenComponent
        Preconditions.checkNotNull(fieldModel)
        Preconditions.checkNotNull(itemBinding)
        transformChangeListener = component.transformChangeListenerProvider.get()
        binding = itemBinding
        sharedPrefApi = appComponent.sharedPrefApiProvider.get()
        design = screenComponent.design
        fieldResult = FieldResult(fieldModel)

        // A null type skips all styling, and only HEADER and TEXT are matched.
        fieldModel.type?.let {
            when (it) {
                FieldType.HEADER -> {
                    itemBinding.textView.setTextColor(design.headerColor)
                    // The size is applied in raw pixels, so pxValue must already be in pixels.
                    // wrapTypeface receives the view's current typeface to build the new one.
                    itemBinding.textView.setTextSize(
                        TypedValue.COMPLEX_UNIT_PX,
                        design.headerFont.textSize().value.pxValue
                    )
                    itemBinding.textView.typeface = design.headerFont.wrapTypeface(
                        itemBinding.textView.typeface
                    )
                }
                FieldType.TEXT -> {
                    itemBinding.textView.setTextColor(design.textColor)
                    // The secondary font applies here, not the header font used above, so plain
                    // text and headers can differ in size and face.
                    itemBinding.textView.setTextSize(
                        TypedValue.COMPLEX_UNIT_PX,
                        design.secondaryFont().textSize().value.pxValue
                    )
                    itemBinding.textView.typeface = design.secondaryFont().wrapTypeface(
                        itemBinding.textView.typeface
                    )
                }
                else -> {}
            }
        }
        // The text is set whatever the type, and a null value leaves the view showing empty text.
        itemBinding.textView.text = fieldModel.value

        return layout
    }
}
