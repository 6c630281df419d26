/*
 * Shows screenshots full screen in a dialog with a ViewPager2, a close button, a page indicator
 * and an info panel. onCreate binds the views, connects the pager adapter and stores the binding
 * that the click and page callbacks later read. Every touch passes through a gesture detector
 * first, so a downward fling anywhere in the dialog closes it. Tapping an item slides the info
 * panel in or out.
 */
package feedback.ui

import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import android.util.TypedValue
import android.view.GestureDetector
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isVisible
import androidx.transition.AutoTransition
import androidx.transition.Slide
import androidx.transition.TransitionManager
import androidx.transition.TransitionSet
import androidx.viewbinding.ViewBindings
import androidx.viewpager2.widget.ViewPager2
import kotlin.math.abs
import ixrenia.LayoutIds
import ixrenia.ResourceIds
import ixrenia.StyleIds
import res.ViewIds

class ScreenshotPreviewDialog(
    private val activity: Activity,
    private val screenshotPreviewViewPagerAdapter: ScreenshotPreviewAdapter,
    private val items: List<ImageData>,
    private val theme: StyleSource
) : Dialog(activity, StyleIds.ScreenshotFullScreenDialogTheme) {

    private val gestureDetector = GestureDetector(
        activity,
        DismissGestureListener { dismiss() }
    )

    /**
     * When the detector consumes the event, as it does for a qualifying downward fling, the
     * dialog's views never receive it.
     */
    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        if (gestureDetector.onTouchEvent(ev)) {
            return true
        }
        return super.dispatchTouchEvent(ev)
    }

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Bind the preview layout's views; a missing view fails with its resource name
        val view = activity.layoutInflater.inflate(LayoutIds.feedback_form_preview, null, false)
        // id is reassigned before each lookup, so when a lookup fails it still holds that view's
        // id for the error below.
        var id = ViewIds.feedback_form_preview_close_button
        val closeButton = ViewBindings.findChildViewById<AppCompatImageView>(view, id)
        if (closeButton != null) {
            id = ViewIds.feedback_form_preview_screenshot_info_layout
            val infoLayout = ViewBindings.findChildViewById<ConstraintLayout>(view, id)
            if (infoLayout != null) {
                id = ViewIds.feedback_form_preview_page_indicator
                val pageIndicator = ViewBindings.findChildViewById<TextView>(view, id)
                if (pageIndicator != null) {
                    val rootLayout = view as ConstraintLayout
                    id = ViewIds.feedback_form_preview_view_pager
                    val viewPager = ViewBindings.findChildViewById<ViewPager2>(view, id)
                    if (viewPager != null) {
                        // The root layout fills both the root slot and the container slot, so
                        // transitions run over the whole dialog.
                        val binding = FeedbackFormPreviewBinding(
                            rootLayout,
                            closeButton,
                            infoLayout,
                            pageIndicator,
                            rootLayout,
                            viewPager
                        )

                        viewPager.adapter = screenshotPreviewViewPagerAdapter
                        closeButton.setOnClickListener {
                            this.onCloseClicked(
                                this
                            )
                        }

                        // The adapter passes the clicked view. The local binding is captured
                        // because the field isn't assigned until the end of this method.
                        screenshotPreviewViewPagerAdapter.onItemClick =
                            { toggleScreenshotInfo(binding, it) }

                        viewPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
                            override fun onPageSelected(position: Int) {
                                // The indicator text is refreshed only from this callback.
                                this@ScreenshotPreviewDialog.updatePageIndicator()
                                super.onPageSelected(position)
                            }
                        })

                        // The indicator size is set in pixels from the theme's secondary font, and
                        // its typeface is derived from the current one by that font.
                        pageIndicator.setTextSize(
                            TypedValue.COMPLEX_UNIT_PX,
                            theme.secondaryFont().textSize().value.pxValue.toFloat()
                        )
                        pageIndicator.typeface = theme.secondaryFont().wrapTypeface(pageIndicator.typeface)

                        setContentView(rootLayout)
                        this.binding = binding
                        return
                    }
                }
            }
        }
        val resourceName = view.resources.getResourceName(id)
        throw NullPointerException("Missing required view with ID: $resourceName")
    }

    /**
     * A slide from the top plays together with the default fade and bounds changes while the info
     * panel flips between visible and gone.
     */
    private fun toggleScreenshotInfo(binding: FeedbackFormPreviewBinding, it: View) {
        val transitions: TransitionSet = AutoTransition()
        transitions.setOrdering(TransitionSet.ORDERING_TOGETHER)
        transitions.addTransition(Slide(Gravity.TOP))
        TransitionManager.beginDelayedTransition(binding.feedbackFormPreviewContainer, transitions)
        if (binding.feedbackFormPreviewScreenshotInfoLayout.isVisible) {
            binding.feedbackFormPreviewScreenshotInfoLayout.visibility = View.GONE
        } else {
            binding.feedbackFormPreviewScreenshotInfoLayout.visibility = View.VISIBLE
        }
    }


    private fun onCloseClicked(dialog: ScreenshotPreviewDialog) {
        dialog.dismiss()
    }

    /**
     * Formats the one-based page with the total; for example, currentItem 2 of 5 items gives the
     * arguments "3" and "5".
     */
    private fun updatePageIndicator() {
        binding.feedbackFormPreviewPageIndicator.text = activity.resources.getString(
            ResourceIds.ScreenshotPreviewPageIndicator,
            (binding.feedbackFormPreviewViewPager.currentItem + 1).toString(),
            items.size.toString()
        )
    }

    /**
     * Assigned only at the end of a successful onCreate; reading it before then throws.
     */
    private lateinit var binding: FeedbackFormPreviewBinding

    /**
     * Reports a downward fling that stays mostly vertical by calling the callback and consuming
     * the event.
     */
    class DismissGestureListener(private val callback: () -> Unit) :
        GestureDetector.SimpleOnGestureListener() {

        /**
         * The thresholds are raw pixels, so the same gesture covers more or less physical distance
         * depending on screen density.
         */
        private val minSwipeDistance = 120   // px
        private val maxHorizontalDrift = 250 // px
        private val minVelocity = 200        // px/sec

        override fun onFling(
            e1: MotionEvent?, e2: MotionEvent,
            velocityX: Float, velocityY: Float
        ): Boolean {
            // Without the starting event no distance can be measured, so the fling is ignored.
            e1 ?: return false
            val deltaX = abs(e1.x - e2.x)
            if (deltaX > maxHorizontalDrift) {
                return false
            }
            // Signed, so an upward swipe is negative and never dismisses. Example: start (100,
            // 200), end (150, 400) and velocityY 900 give a drift of 50 and a deltaY of 200, so
            // the dialog is dismissed.
            val deltaY = e2.y - e1.y

            // swipe DOWN
            if (deltaY > minSwipeDistance && abs(velocityY) > minVelocity) {
                callback()
                return true
            }
            return false
        }
    }
}
