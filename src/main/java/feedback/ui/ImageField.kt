/*
 * Inflates the image form layout for one field, binds its image view and shows the bitmap carried
 * in the field model. It also takes the field's listener, preference access and design from the
 * pages component. Only inflation is handled here, and the rest of the field's behavior comes from
 * FieldViewBase.
 */
package feedback.ui

import android.view.LayoutInflater
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.viewbinding.ViewBindings
import feedback.shared.sdk.api.network.entities.CampaignType
import feedback.shared.sdk.api.network.entities.Field
import feedback.shared.sdk.api.network.entities.FieldResult
import dagger.internal.Preconditions
import ixrenia.LayoutIds
import ixrenia.ResourceIds

class ImageField(
    field: Field,
    val pagesComponent: Marker
) : FieldViewBase(field) {

    override fun onInflate(campaignType: CampaignType, layoutInflater: LayoutInflater): LinearLayout {
        val root = layoutInflater.inflate(LayoutIds.formImageLayout, null, false)
        // findChildViewById returns null when the layout lacks the view, so a layout that doesn't
        // match this code fails here with the missing resource's name.
        val imageView = ViewBindings.findChildViewById<AppCompatImageView>(root, ResourceIds.formImage)
            ?: throw NullPointerException(
                "Missing required view with ID: " + root.resources.getResourceName(ResourceIds.formImage)
            )
        // The cast requires the inflated root to be a LinearLayout, and any other root type throws
        // ClassCastException.
        val layout = root as LinearLayout

        val imageBinding = ImageItemBinding(
            layout,
            imageView
        )

        // Injects this field's dependencies from the pages component.
        val component = pagesComponent as CampaignPagesComponent
        val appComponent = component.appComponent
        val screenComponent = component.screenComponent
        Preconditions.checkNotNull(fieldModel)
        Preconditions.checkNotNull(imageBinding)
        // These assignments fill the base class's dependencies, which must be set before the base
        // class uses them.
        transformChangeListener = component.transformChangeListenerProvider.get()
        binding = imageBinding
        sharedPrefApi = appComponent.sharedPrefApiProvider.get()
        design = screenComponent.design
        fieldResult = FieldResult(fieldModel)

        // If any link in this chain is null, a null bitmap is passed and the view shows no image.
        imageBinding.view.setImageBitmap(fieldModel.set?.x3?.bitmap)

        return layout
    }
}
