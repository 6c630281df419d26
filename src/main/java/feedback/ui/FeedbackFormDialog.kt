/*
 * Builds a full-screen dialog that holds the feedback form inside a rounded card, over a blurred
 * and tinted screenshot of the current activity, and then hides, reshows and closes it.
 * bindContent builds the dialog once and keeps it in `dialog`, and the other methods act on that
 * instance. onShow hides a showing dialog and sets isInflated; onDestroyView shows it again and
 * clears the flag, so the two work as a pair. onDismiss closes the dialog, and every cancel is
 * passed on to dialogCloseListener.
 */
package feedback.ui

import android.content.DialogInterface
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.core.graphics.ColorUtils
import com.google.android.material.card.MaterialCardView
import ixrenia.LayoutIds
import ixrenia.ResourceIds
import feedback.shared.sdk.api.network.entities.Campaign
import androidx.viewbinding.ViewBindings

internal class FeedbackFormDialog(
    private val dialogCloseListener: Dismissible,
    currentActivityHelper: CurrentActivityHelper,
    currentCampaign: Campaign,
    private val settings: SdkSettings,
    theme: StyleSource,
) : BaseFeedbackForm(currentActivityHelper, currentCampaign, theme) {

    private var dialog: FeedbackDialogWindow? = null

    /**
     * Registered as the dialog's cancel listener in bindContent; the DialogInterface argument is
     * not used.
     */
    private fun onDialogCancel(di: DialogInterface) {
        dialogCloseListener.dismiss()
    }

    override fun onDismiss() {
        if (dialog?.isShowing == true) {
            try {
                // Only an activity that is destroyed but not finishing gets dismiss(); both other
                // cases call cancel(). Exceptions from closing are printed and not rethrown.
                if (currentActivityHelper.activity?.isFinishing == true) {
                    dialog?.cancel()
                } else if (currentActivityHelper.activity?.isDestroyed == true) {
                    dialog?.dismiss()
                } else {
                    dialog?.cancel()
                }
            } catch (ex: Exception) {
                ex.printStackTrace()
            }
        }
    }

    override fun onShow() {
        if (dialog?.isShowing == true) {
            try {
                // isInflated is set only after hide() succeeds; it marks the dialog as hidden so
                // that onDestroyView will show it again.
                dialog?.hide()
                isInflated = true
            } catch (ex: Exception) {
                ex.printStackTrace()
            }
        }
    }

    override fun bindContent() {
        val activity = currentActivityHelper.activity
        // With no activity, or one that is finishing, nothing is built and `dialog` stays null, so
        // a later call can try again.
        if (activity == null || activity.isFinishing) return
        if (dialog == null) {
            // Runs before formLayout is read below, where its root is placed in the card.
            inflateBaseLayout()

            val inflater = LayoutInflater.from(activity)
            // With a null parent, the root element's layout attributes are not turned into layout
            // params at this point.
            val view = inflater.inflate(LayoutIds.feedbackFormDialog, null, false)

            // A missing card ID fails right away, with the resource name in the message.
            val mainLayout = ViewBindings.findChildViewById<MaterialCardView>(view, ResourceIds.feedbackForm)
                ?: throw NullPointerException(
                    "Missing required view with ID: " + view.resources.getResourceName(ResourceIds.feedbackForm)
                )
            // The inflated root must be a FrameLayout, or this cast throws ClassCastException.
            val root = view as FrameLayout
            mainLayout.setCardBackgroundColor(theme.backgroundColor.color)

            // The same pixel radius is set on all four corners, so the card is rounded evenly.
            val cornerRadius = theme.formCornerRadius.value.pxValue
            val shapeModel = mainLayout.shapeAppearanceModel.toBuilder()
            shapeModel.setTopLeftCorner(com.google.android.material.shape.CornerFamily.ROUNDED, cornerRadius)
            shapeModel.setTopRightCorner(com.google.android.material.shape.CornerFamily.ROUNDED, cornerRadius)
            shapeModel.setBottomRightCorner(com.google.android.material.shape.CornerFamily.ROUNDED, cornerRadius)
            shapeModel.setBottomLeftCorner(com.google.android.material.shape.CornerFamily.ROUNDED, cornerRadius)
            mainLayout.shapeAppearanceModel = shapeModel.build()

            mainLayout.addView(formLayout?.root)
            rootLayout = root

            val dialogWindow = FeedbackDialogWindow(activity, settings)

            // If window is null, the size, gravity and screenshot background steps are all
            // skipped.
            dialogWindow.window?.let { window ->
                window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                window.setGravity(Gravity.CENTER_VERTICAL)

                try {
                    // The background is replaced only inside the callback; a null bitmap keeps the
                    // default window background. Any exception from capturing is dropped, so the
                    // dialog is still built.
                    captureBlurredBitmap(activity, BlurScreenshotAction(settings.getPopupBlur(), activity) { bitmap ->
                        if (bitmap != null) {
                            val builder = LayerDrawableBuilder()
                            val bitmapDrawable = BitmapDrawable(activity.resources, bitmap)
                            builder.layers.add(LayerDrawableBuilder.Layer(bitmapDrawable))
                            val backgroundColor = settings.getPopupColor().color
                            // Opacity is a percentage; scale it to an alpha value in 0..255
                            val backgroundOpacity = (settings.getPopupOpacity() * 2.55f).toInt().coerceIn(0, 255)
                            // Opacity 40 gives alpha (40 * 2.55).toInt() = 102. The color layer is
                            // added after the bitmap, so it is drawn over the screenshot and tints
                            // it.
                            val dimColor = ColorUtils.setAlphaComponent(backgroundColor, backgroundOpacity)
                            val dimDrawable = ColorDrawable(dimColor)
                            builder.layers.add(LayerDrawableBuilder.Layer(dimDrawable))
                            val drawable = builder.buildDrawable()
                            @Suppress("DEPRECATION")
                            window.setBackgroundDrawable(drawable)
                        }
                    })
                } catch (ex: Exception) {
                }
            }

            // Touches outside the card do not cancel the dialog.
            dialogWindow.setCanceledOnTouchOutside(false)
            dialogWindow.setOnCancelListener { di -> onDialogCancel(di) }
            rootLayout?.let { dialogWindow.setContentView(it) }

            dialogWindow.window?.apply {
                // Both bar flags are set only when the theme is not dark, so they follow the
                // form's colors.
                this.setLightNavigationBarFlag(!theme.isDark)
                this.setLightStatusBarFlag(!theme.isDark)
            }

            dialog = dialogWindow
        }
    }

    override fun onDestroyView() {
        // A dialog that is showing and was not hidden by onShow is left alone. Otherwise it is
        // shown, and isInflated is cleared.
        if (dialog?.isShowing == true && !isInflated) return
        val activity = currentActivityHelper.activity
        if (activity != null && !activity.isFinishing) {
            try {
                dialog?.show()
                isInflated = false
            } catch (ex: Exception) {
                ex.printStackTrace()
            }
        }
    }
}
