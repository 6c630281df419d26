/*
 * Shows screenshot thumbnails, each with a delete button, and a counter of how many have been
 * added. addImage appends to the items list, updates the counter, and inflates one item view; the
 * item's card and button each carry the ImageData as their tag. Clicks read that tag back and pass
 * the item to listener for editing or deleting. This class never removes views or items itself.
 */
package feedback.ui

import android.content.res.ColorStateList
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import com.google.android.material.card.MaterialCardView
import ixrenia.LayoutIds
import ixrenia.ResourceIds
import feedback.res.StringIds
import androidx.viewbinding.ViewBindings

class ScreenshotsController(
    private val items: MutableList<ImageData>,
    private val design: StyleSource,
    private val binding: ScreenshotBinding,
    private val listener: ItemActions,
) {
    fun updateCounter() {
        // An empty list hides the counter. Otherwise the string gets the current size and a fixed
        // 3; two items give "2" and "3".
        if (items.isEmpty()) {
            binding.counterLayout.visibility = View.GONE
        } else {
            binding.counterLayout.visibility = View.VISIBLE
            binding.counterText.text = binding.root.resources.getString(StringIds.screenshotCounter, items.size.toString(), 3.toString())
        }
    }

    fun addImage(imageData: ImageData) {
        // The list is changed in place, so the caller that passed it in also sees the new item.
        items.add(imageData)
        updateCounter()

        val inflater = LayoutInflater.from(binding.root.context)
        val container = binding.imageContainer
        // Inflated against container to get its layout params, but attached only by the addView
        // below.
        val view = inflater.inflate(LayoutIds.screenshotItem, container, false)
        container.addView(view)

        fun missingView(id: Int) =
            NullPointerException("Missing required view with ID: " + view.resources.getResourceName(id))

        val image = ViewBindings.findChildViewById<MaterialCardView>(view, ResourceIds.screenshotCard)
            ?: throw missingView(ResourceIds.screenshotCard)
        // The content layout is looked up only so that a missing view fails early; no reference to
        // it is kept.
        ViewBindings.findChildViewById<ConstraintLayout>(view, ResourceIds.screenshotContent)
            ?: throw missingView(ResourceIds.screenshotContent)
        val button = ViewBindings.findChildViewById<FrameLayout>(view, ResourceIds.screenshotButton)
            ?: throw missingView(ResourceIds.screenshotButton)
        val buttonImage = ViewBindings.findChildViewById<AppCompatImageView>(view, ResourceIds.screenshotButtonIcon)
            ?: throw missingView(ResourceIds.screenshotButtonIcon)
        val imageImageview = ViewBindings.findChildViewById<AppCompatImageView>(view, ResourceIds.screenshotImage)
            ?: throw missingView(ResourceIds.screenshotImage)
        // Throws ClassCastException if the item's root is not a ConstraintLayout.
        view as ConstraintLayout

        button.backgroundTintList = ColorStateList.valueOf(design.buttonColor.color)
        button.tag = imageData
        button.setOnClickListener { onImageDeleted(it) }

        buttonImage.imageTintList = ColorStateList.valueOf(design.iconColor.color)

        imageImageview.setImageBitmap(imageData.preview)
        image.tag = imageData
        // A card click opens the image; the button with the close icon deletes it.
        image.setOnClickListener { onImageClicked(it) }
    }

    private fun onImageClicked(view: View) {
        // The cast depends on the tag set in addImage; the card and the button both hold the same
        // ImageData.
        listener.onEdit(view.tag as ImageData)
    }

    private fun onImageDeleted(view: View) {
        listener.onDelete(view.tag as ImageData)
    }
}
