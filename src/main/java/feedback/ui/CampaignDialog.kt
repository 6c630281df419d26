/*
 * Shows a campaign form inside a bottom-sheet dialog over the current activity and moves that
 * dialog through the lifecycle hooks it overrides. bindContent builds the dialog once and wraps
 * the inflated form in a layered background. onShow hides a visible dialog and sets isInflated,
 * onDestroyView shows it again, and onDismiss cancels or dismisses it. A cancel reaches
 * closeListener through onDialogCancelled. The inner SheetCallback tracks sheet state and, when
 * blur is enabled, paints a blurred screenshot with a tinted overlay as the window background,
 * scaled by the slide offset.
 */
package feedback.ui

import android.animation.LayoutTransition
import android.app.Activity
import android.content.DialogInterface
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.ColorDrawable
import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.FrameLayout
import androidx.core.graphics.ColorUtils
import androidx.viewbinding.ViewBindings
import com.google.android.material.bottomsheet.BottomSheetBehavior
import ixrenia.LayoutIds
import ixrenia.ResourceIds
import feedback.shared.sdk.api.network.entities.Campaign
import kotlin.math.roundToInt

internal class CampaignDialog(
   dialogCloseListener: Dismissible,
   currentActivityHelper: CurrentActivityHelper,
   currentCampaign: Campaign,
   private val settings: SdkSettings,
   theme: StyleSource
) : BaseFeedbackForm(currentActivityHelper, currentCampaign, theme) {
   /**
    * Created once by bindContent and kept for the life of this object; it is null until then, so
    * each hook uses safe calls and does nothing before binding.
    */
   private var dialog: SurveyBottomSheetDialog? = null
   private val closeListener = dialogCloseListener
   /**
    * Blurred capture shared with SheetCallback. It is set when a capture completes during settling
    * and cleared when the sheet hides, so the next settle takes a fresh capture; while it is null
    * no dimming is drawn.
    */
   private var blurredBackground: Bitmap? = null
   private val sheetCallback = SheetCallback(currentActivityHelper)

   /**
    * Runs on every cancel of the dialog, including the cancels issued by onDismiss, and reports it
    * to closeListener; the DialogInterface argument is not used.
    */
   private fun onDialogCancelled(di: DialogInterface) {
      closeListener.dismiss()
   }

   override fun bindContent() {
      val activity = currentActivityHelper.activity

      // No dialog can be attached to a missing or finishing activity, so binding is skipped and
      // dialog stays null.
      if (activity == null || activity.isFinishing) {
         return
      }

      // Проверяем, создан ли уже диалог
      if (dialog != null) {
         // Returning here keeps one dialog per instance; a second build would create another
         // dialog and window.
         return
      }

      inflateBaseLayout()
      // Inflated with no parent, so it takes no layout params from a container; it becomes the
      // dialog's content view below.
      val layout = LayoutInflater.from(activity).inflate(LayoutIds.campaignDialog, null, false)
      val containerId = ResourceIds.dialogContainer
      // A missing container fails at once, with the resource name in the message, instead of
      // failing later on a null view.
      val container = ViewBindings.findChildViewById<FrameLayout>(layout, containerId)
         ?: throw NullPointerException(
            "Missing required view with ID: " + layout.resources.getResourceName(containerId)
         )

      // System density converts dp to px: with density 2.75, 2 dp gives 5.5, which rounds to 6 px.
      val density = Resources.getSystem().displayMetrics.density

      // Eight rounded layers are stacked: seven black fills with rising alpha, then the theme
      // background. A setLastLayerTop call follows each one, with 2, 4 … 16 dp in that order, so
      // the order of adds and calls must stay paired.
      val formatBackground = LayerDrawableBuilder()
         .also {
            it.layers.add(
               LayerDrawableBuilder.Layer(
                  createRoundedBackground(theme, Color.parseColor("#01000000"))
               )
            )
         }
         .setLastLayerTop((2 * density).roundToInt())
         .also {
            it.layers.add(
               LayerDrawableBuilder.Layer(
                  createRoundedBackground(theme, Color.parseColor("#02000000"))
               )
            )
         }
         .setLastLayerTop((4 * density).roundToInt())
         .also {
            it.layers.add(
               LayerDrawableBuilder.Layer(
                  createRoundedBackground(theme, Color.parseColor("#03000000"))
               )
            )
         }
         .setLastLayerTop((6 * density).roundToInt())
         .also {
            it.layers.add(
               LayerDrawableBuilder.Layer(
                  createRoundedBackground(theme, Color.parseColor("#04000000"))
               )
            )
         }
         .setLastLayerTop((8 * density).roundToInt())
         .also {
            it.layers.add(
               LayerDrawableBuilder.Layer(
                  createRoundedBackground(theme, Color.parseColor("#05000000"))
               )
            )
         }
         .setLastLayerTop((10 * density).roundToInt())
         .also {
            it.layers.add(
               LayerDrawableBuilder.Layer(
                  createRoundedBackground(theme, Color.parseColor("#09000000"))
               )
            )
         }
         .setLastLayerTop((12 * density).roundToInt())
         .also {
            it.layers.add(
               LayerDrawableBuilder.Layer(
                  createRoundedBackground(theme, Color.parseColor("#14000000"))
               )
            )
         }
         .setLastLayerTop((14 * density).roundToInt())
         .also {
            // Only this layer uses the theme colour; every layer before it is translucent black.
            it.layers.add(
               LayerDrawableBuilder.Layer(
                  createRoundedBackground(theme, theme.getBackgroundColor().color)
               )
            )
         }
         .setLastLayerTop((16 * density).roundToInt())
         .buildDrawable()

      container.background = formatBackground
      container.addView(formLayout?.root)
      // rootLayout is what setContentView receives below, and the cast throws if the inflated root
      // is not a FrameLayout.
      rootLayout = layout.let { it as FrameLayout }

      // Настройка диалога

      dialog = SurveyBottomSheetDialog(activity, settings).apply {
         // Настройка окна

         window?.let {
            it.navigationBarColor = theme.getBackgroundColor().color
            // Dimming comes from the background that SheetCallback draws, not from the window dim.
            // FLAG_NOT_TOUCH_MODAL lets touches outside the dialog window reach the windows behind
            // it.
            it.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
            it.addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL)
         }

         behavior.addBottomSheetCallback(sheetCallback)
         dismissWithAnimation = true

         setOnCancelListener { di -> onDialogCancelled(di) }
         // Taps outside do not cancel the dialog; with the flag above, they pass through to the
         // activity instead.
         setCanceledOnTouchOutside(false)

         rootLayout?.let { setContentView(it) }

         window?.let {
            it.setLightNavigationBarFlag(!theme.isDark)
            it.setLightStatusBarFlag(!theme.isDark)
         }

         // Peek height 0, skipCollapsed and isHideable together leave the sheet no visible
         // collapsed stop: it is either open or hidden.
         behavior.peekHeight = 0
         behavior.skipCollapsed = true
         behavior.isHideable = true
      }
   }

   override fun onShow() {
      try {
         // Проверяем, показан ли диалог
         if (dialog?.isShowing == true) {
            // hide keeps the dialog for reuse, and isInflated records that this hide happened so
            // onDestroyView will show the dialog again.
            dialog?.hide()

            isInflated = true
         }
      } catch (e: Exception) {
         // Игнорируем ошибки при скрытии
      }
   }

   /**
    * With a finishing or a live activity the dialog is cancelled, and cancel alone runs
    * onDialogCancelled, once. With a destroyed one it is only dismissed
    * and no listener is called. Any exception is dropped.
    */
   override fun onDismiss() {
      try {
         // Проверяем, показан ли диалог
         if (dialog?.isShowing == true) {
            val isFinishing = currentActivityHelper.activity?.isFinishing ?: false
            if (isFinishing) {
               dialog?.cancel()

               return
            }

            val isDestroyed = currentActivityHelper.activity?.isDestroyed ?: false
            if (!isDestroyed) {
               dialog?.cancel()

               return
            }

            dialog?.dismiss()
         }
      } catch (e: Exception) {
         // Игнорируем ошибки при закрытии диалога
      }
   }

   override fun onDestroyView() {
      // A dialog that is still showing and was not hidden by onShow needs nothing; only a hidden
      // or never-shown dialog is brought back.
      val isShowing = dialog?.isShowing ?: false
      if (isShowing && !isInflated) {
         return
      }

      val activity = currentActivityHelper.activity

      if (activity != null && !activity.isFinishing) {
         // Animates layout changes in the form content; setAnimateParentHierarchy(false) keeps the
         // animation from spreading to parent views.
         val transition = LayoutTransition()
         transition.setAnimateParentHierarchy(false)

         val root = formLayout?.content
         root?.layoutTransition = transition

         val isFinishingNow = activity.isFinishing
         if (!isFinishingNow) {
            try {
               // If show throws, the trace is printed and isInflated keeps its value, so a later
               // call can try again.
               dialog?.show()
               isInflated = false
            } catch (e: Exception) {
               e.printStackTrace()
            }
         }
      }
   }

   /**
    * Keeps the last sheet state, starts the blur capture when the sheet settles and redraws the
    * window background while the sheet slides.
    */
   private inner class SheetCallback(private val activityHelper: CurrentActivityHelper) : BottomSheetBehavior.BottomSheetCallback() {
      /**
       * Last state passed to onStateChanged while the activity was live; onSlide skips dimming
       * while it equals STATE_HIDDEN.
       */
      var state = 5

      override fun onSlide(bottomSheet: View, slideOffset: Float) {
         val activity = activityHelper.activity
         // Dimming needs a live activity for its resources and is suppressed once the sheet has
         // been recorded as hidden.
         if (activity != null && !activity.isFinishing && this.state != BottomSheetBehavior.STATE_HIDDEN) {
            applyDimming(activity, slideOffset)
         }
      }

      @SuppressLint("SwitchIntDef")
      override fun onStateChanged(bottomSheet: View, newState: Int) {
         val activity = activityHelper.activity
         if (activity != null && !activity.isFinishing) {
            this.state = newState

            when (newState) {
               BottomSheetBehavior.STATE_HIDDEN -> {
                  // Clears the blur and overlay so a hidden sheet leaves no dimmed window behind.
                  // Nulling the bitmap forces a new capture on the next settle.
                  dialog?.window?.setBackgroundDrawableResource(android.R.color.transparent)
                  blurredBackground = null
               }

               BottomSheetBehavior.STATE_SETTLING -> {
                  // With blur disabled no capture is made, and because applyDimming needs the
                  // bitmap, no dimming is drawn either.
                  if (!settings.isBlurEnabled()) {
                     return
                  }

                  // At most one capture until the sheet hides: while a bitmap exists, later
                  // settles reuse it.
                  if (blurredBackground == null) {
                     try {
                        captureBlurredBitmap(
                           activity,
                           BlurScreenshotAction(settings.getSlideInBlur(), activity) { blur ->
                              blurredBackground = blur
                              // The capture completes asynchronously, possibly after settling, so
                              // full overlay strength is applied here; later slides rescale it.
                              applyDimming(activity, 1.0f)
                           }
                        )
                     } catch (e: Exception) {
                        // A failed capture leaves the field null, so the next settle tries again.
                        blurredBackground = null
                     }
                  }
               }
            }
         }
      }

      /**
       * Builds the blurred bitmap with a colour overlay on top. Overlay alpha is slide-in opacity
       * × 2.55, truncated, times slideOffset clamped to 0–1, then kept in 0–255: opacity 40 gives
       * 102, and at offset 0.5 that becomes 51.
       */
      private fun applyDimming(activity: Activity, slideOffset: Float) {
         if (blurredBackground == null) {
            return
         }

         val finalDrawable = LayerDrawableBuilder()
            .also {
               it.layers.add(
                  LayerDrawableBuilder.Layer(
                     BitmapDrawable(activity.resources, blurredBackground)
                  )
               )
            }
            .also {
               it.layers.add(
                  LayerDrawableBuilder.Layer(
                     ColorDrawable(
                        ColorUtils.setAlphaComponent(
                           settings.getSlideInColor().color,
                           (settings.getSlideInOpacity() * 2.55f)
                              .toInt()
                              .let { maxAlpha ->
                                 val alpha = slideOffset.coerceIn(0f, 1f)
                                 (maxAlpha * alpha).toInt().coerceIn(0, 255)
                              }
                        )
                     )
                  )
               )
            }
            .buildDrawable()

         // Replaces the whole window background on each slide; STATE_HIDDEN resets it to
         // transparent.
         dialog?.window?.setBackgroundDrawable(finalDrawable)
      }
   }
}
