/*
 * A screenshot field of a campaign form. On inflate it builds its view and its component. It takes
 * images from a flash-animated screen capture or from the gallery picker, and after every add or
 * delete it rewrites this field's entries in the campaign's screenshot results. The image list
 * lives in the field's component, so the page, its controller and the preview dialog all work on
 * it. Each change also sets the field's value and notifies the transform listener.
 */
package feedback.ui

import android.graphics.BitmapFactory
import android.util.Base64
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import androidx.core.view.children
import androidx.viewpager2.widget.ViewPager2
import feedback.shared.sdk.api.network.entities.CampaignType
import feedback.shared.sdk.api.network.entities.Field
import feedback.shared.sdk.api.network.entities.FieldResult
import feedback.shared.sdk.api.network.entities.ScreenshotResult
import ixrenia.R

/**
 * Screenshot field: up to three images, taken from the app's screen or picked from the gallery,
 * sent with the answers. Its value is the number of images.
 */
class AttachmentScreenshotPage(field: Field, val pagesComponent: Marker) :
    FieldViewBase(field), ItemActions, ResultHandler, ScreenshotCallback {

    lateinit var screenshotBinding: ScreenshotBinding
    lateinit var component: ScreenshotFieldComponent
    private lateinit var pages: CampaignPagesComponent
    private lateinit var buttons: List<ScreenshotButton>
    /**
     * Read from the component's provider on every access, so it can be used only after onInflate
     * has set component.
     */
    private val images: MutableList<ImageData>
        get() = component.imageListProvider.get()

    override fun onInflate(type: CampaignType, inflater: LayoutInflater): LinearLayout {
        screenshotBinding = ScreenshotBinding.inflate(inflater)
        // The marker given at construction must be a CampaignPagesComponent, or this cast throws.
        pages = pagesComponent as CampaignPagesComponent
        // A fresh result for this field is created on every inflate.
        fieldResult = FieldResult(fieldModel)
        transformChangeListener = pages.transformChangeListenerProvider.get()
        sharedPrefApi = pages.appComponent.sharedPrefApiProvider.get()
        design = pages.screenComponent.design
        binding = screenshotBinding
        showTitle(screenshotBinding.titleText)
        screenshotBinding.requiredMark.apply {
            setTextColor(design.errorColor())
            setTextSize(TypedValue.COMPLEX_UNIT_PX, design.primaryFont().textSize().value.pxValue)
            typeface = design.primaryFont().wrapTypeface(typeface)
            if (fieldModel.required == true) visibility = View.VISIBLE
        }
        component = ScreenshotFieldComponent(
            pages.appComponent, pages.screenComponent, pages, ScreenshotModule(), fieldModel, screenshotBinding, this, this
        )
        // Kept so that onImagesChanged can enable or dim both buttons together.
        buttons = listOf(component.primaryProvider.get(), component.secondaryProvider.get())
        return screenshotBinding.root
    }

    override fun onResult(attachSource: AttachKind) {
        // Example: with three images held, a further camera or upload request returns at once.
        if (images.size >= MAX_IMAGES) return
        when (attachSource) {
            AttachKind.CAMERA ->
                captureBlurredBitmap(component.activityProvider.get(), ScreenshotFlashAnimation(screenshotBinding, this))
            AttachKind.UPLOAD -> component.imagePickerProvider.get().show { uris ->
                val resolver = component.activityProvider.get().contentResolver
                // Each picked image is decoded and added in turn. An image that cannot be opened
                // or decoded is skipped.
                uris.forEach { uri ->
                    resolver.openInputStream(uri)?.use { BitmapFactory.decodeStream(it) }?.let { onScreenshot(it) }
                }
            }
        }
    }

    override fun onScreenshot(bitmap: android.graphics.Bitmap) {
        // The bitmap is compressed first, and only the compressed image is stored and counted.
        ScreenshotCompressAction { image ->
            component.screenshotsControllerProvider.get().addImage(image)
            onImagesChanged()
        }.invoke(bitmap)
    }

    /** Opens the preview at the image tapped; its pager learns of images added or deleted since. */
    override fun onEdit(image: ImageData) {
        val preview = component.previewDialogProvider.get()
        preview.show()
        // The pager jumps to the tapped image without smooth scrolling, so the preview opens on it
        // directly.
        preview.findViewById<ViewPager2>(R.id.feedback_form_preview_view_pager)?.apply {
            adapter?.notifyDataSetChanged()
            setCurrentItem(images.indexOf(image), false)
        }
    }

    override fun onDelete(image: ImageData) {
        // Nothing changes until the user confirms. Then the image leaves the list, the thumbnail
        // holding a view tagged with it is removed, and the counter is refreshed before the
        // results are rebuilt.
        component.viewProvider.get().dialogBuilder.confirm(R.string.screenshot_delete_confirm) {
            images.remove(image)
            screenshotBinding.imageContainer.children.firstOrNull { it.findViewWithTag<View>(image) != null }
                ?.let { screenshotBinding.imageContainer.removeView(it) }
            component.screenshotsControllerProvider.get().updateCounter()
            onImagesChanged()
        }
    }

    /** The images go with the campaign's results; the buttons dim once the field is full. */
    private fun onImagesChanged() {
        val result = pages.screenComponent.pagesProvider.get()
        // This field's old entries are dropped before all its current images are added again, so
        // there are no stale or duplicate images. Other fields' screenshots are kept.
        result.screenshots.removeAll { it.fieldId == fieldModel.id }
        images.forEach {
            result.screenshots.add(
                ScreenshotResult(result.campaignId, fieldModel.id, Base64.encodeToString(it.image, Base64.NO_WRAP))
            )
        }
        // The buttons stay enabled only while fewer than MAX_IMAGES images are held.
        buttons.forEach { it.setEnabledFull(images.size < MAX_IMAGES) }
        // Zero images give null, which empties values. Example: two images set the value to 2 and
        // values to ["2"].
        fieldResult.fieldValue = images.size.takeIf { it > 0 }
        clearWarning()
        // Called last, once the results, the buttons and the value are all final.
        transformChangeListener.onStart(this)
    }

    /** Without images the counter's place shows the warning. */
    override fun onWarning(warning: String) {
        // Once images exist, the counter keeps its text and only its colour reflects the warning.
        if (images.isEmpty()) {
            screenshotBinding.counterText.text = warning
            // hasPendingWarning decides whether the warning text is shown or hidden.
            screenshotBinding.counterLayout.visibility = if (hasPendingWarning) View.VISIBLE else View.GONE
        }
        screenshotBinding.counterText.setTextColor(if (hasPendingWarning) design.errorColor() else design.textColor)
    }

    companion object {
        /**
         * Used both to refuse new images and to dim the buttons.
         */
        const val MAX_IMAGES = 3
    }
}
