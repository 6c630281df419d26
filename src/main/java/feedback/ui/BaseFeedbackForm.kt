package feedback.ui

import android.content.Intent
import android.content.res.ColorStateList
import android.graphics.Color
import android.net.Uri
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.core.widget.NestedScrollView
import androidx.viewbinding.ViewBindings
import feedback.sdk.R
import feedback.shared.sdk.api.network.entities.Campaign

abstract class BaseFeedbackForm(
    val currentActivityHelper: CurrentActivityHelper,
    val currentCampaign: Campaign,
    protected val theme: StyleSource
) {
    var isInflated = false
    /**
     * Stays null until inflateBaseLayout finds every required view, and while it is null addField
     * and scrollToBottom do nothing.
     */
    var formLayout: FormLayout? = null

    /**
     * Shared by the close area, and it ignores the clicked view and just ends in the subclass's
     * onDismiss.
     */
    val closeClickListener = View.OnClickListener { view -> onDismissClick(view) }

    /**
     * Uses the window token of the activity's focused view, so when nothing has focus the token
     * passed is null.
     */
    fun hideKeyboard() {
        currentActivityHelper.activity?.let { activity ->
            ContextCompat.getSystemService(activity, InputMethodManager::class.java)?.let { imm ->
                imm.hideSoftInputFromWindow(activity.currentFocus?.windowToken, 0)
            }
        }
    }

    private fun onDismissClick(view: View) {
        onDismiss()
    }

    var rootLayout: FrameLayout? = null

    /**
     * Does nothing if no activity is available.
     */
    private fun openLink(
        link: String,
        view: View
    ) {
        // Failures to start the viewer, such as having no app that handles the URI, are swallowed
        // so a logo tap cannot crash the host app.
        try {
            val browserIntent = Intent("android.intent.action.VIEW", Uri.parse(link))
            val activity = currentActivityHelper.activity
            if (activity != null) {
                activity.startActivity(browserIntent)
            }
        } catch (e: Exception) {
            // The link cannot be opened; ignore
        }
    }

    /**
     * On success it assigns formLayout and returns early. If a required child is missing it throws
     * with that view's resource name, and with no activity it returns without setting anything.
     */
    fun inflateBaseLayout() {
        val activity = currentActivityHelper.activity

        if (activity != null) {
            val layoutInflater = LayoutInflater.from(activity)
            // A null root with attachToRoot false leaves the inflated tree detached, so it must be
            // added to a parent elsewhere before it shows.
            val baseFormLayout: View = layoutInflater.inflate(R.layout.base_form, null, false)

            // Throws ClassCastException if the layout's root is not a LinearLayout.
            val hostLayout: LinearLayout = baseFormLayout as LinearLayout

            // Id of the child view looked up last, reported if it is missing
            var id = R.id.vertical_base_layout
            // Each nested lookup first stores its id, so a failure at any depth leaves id pointing
            // at the missing view for the error below. For example, if logo is absent, id is
            // R.id.logo when control reaches the throw.
            val verticalLayout: LinearLayout? = ViewBindings.findChildViewById(baseFormLayout, id)
            if (verticalLayout != null) {
                id = R.id.footer_layout
                // Only checked for presence; this view is not kept in FormLayout.
                if (ViewBindings.findChildViewById<LinearLayout>(baseFormLayout, id) != null) {
                    id = R.id.logo
                    val logo: AppCompatImageView? = ViewBindings.findChildViewById(baseFormLayout, id)
                    if (logo != null) {
                        id = R.id.parent_scroll_view
                        val scrollView: NestedScrollView? = ViewBindings.findChildViewById(baseFormLayout, id)
                        if (scrollView != null) {
                            id = R.id.close_layout
                            val closeLayout: FrameLayout? = ViewBindings.findChildViewById(baseFormLayout, id)
                            if (closeLayout != null) {
                                id = R.id.close_icon
                                val imageView: AppCompatImageView? = ViewBindings.findChildViewById(baseFormLayout, id)
                                if (imageView != null) {
                                    id = R.id.header_layout
                                    if (ViewBindings.findChildViewById<ConstraintLayout>(baseFormLayout, id) != null) {
                                        id = R.id.title_layout
                                        val title: AppCompatTextView? = ViewBindings.findChildViewById(baseFormLayout, id)
                                        if (title != null) {
                                            id = R.id.popup_fields_layout
                                            val fieldsLayoutWrapper: FrameLayout? = ViewBindings.findChildViewById(baseFormLayout, id)


                                            if (fieldsLayoutWrapper != null) {
                                                val layout = FormLayout(
                                                    hostLayout = hostLayout,
                                                    verticalLayout = verticalLayout,
                                                    logo = logo,
                                                    scrollView = scrollView,
                                                    closeLayout = closeLayout,
                                                    close = imageView,
                                                    title = title,
                                                    fieldLayoutWrapper = fieldsLayoutWrapper
                                                )

                                                // The theme size is already in pixels, so
                                                // COMPLEX_UNIT_PX stops Android from scaling it
                                                // again.
                                                title.setTextSize(TypedValue.COMPLEX_UNIT_PX, theme.headerFont.textSize().value.pxValue)
                                                val typeface = title.typeface
                                                // Wraps the inflated typeface rather than replacing
                                                // it, so the header font builds on the layout's own
                                                // style.
                                                title.typeface = theme.headerFont.wrapTypeface(typeface)
                                                title.setTextColor(theme.headerColor)
                                                closeLayout.setOnClickListener(closeClickListener)

                                                // ColorStateList uses the first state set that
                                                // matches, so a pressed close icon takes the accent
                                                // color and an enabled, unpressed one takes the icon
                                                // color.
                                                val list = listOf<ColorStateList?>(
                                                    ColorStateList(arrayOf(
                                                        intArrayOf(android.R.attr.state_pressed),
                                                        intArrayOf(android.R.attr.state_enabled)
                                                    ), kotlin.IntArray(2) {
                                                        when(it) {
                                                            0 -> theme.accentColor().uxFbColor.intValue
                                                            1 -> theme.iconColor.uxFbColor.intValue
                                                            else -> Color.TRANSPARENT
                                                        }
                                                    })
                                                )

                                                imageView.setImageTintList(list[0])
                                                logo.visibility = if (currentCampaign.copyright.isShow) View.VISIBLE else View.INVISIBLE
                                                (currentCampaign.copyright).apply {
                                                    if (isShow) {
                                                        image?.x3?.bitmap?.let {
                                                            logo.setImageBitmap(it)
                                                        }
                                                    }
                                                    // When href is null, a fixed default address is
                                                    // opened instead, and the listener is attached
                                                    // whether or not the logo is shown.
                                                    val link = href ?: "https://survey-vendor.example/?utm_campaign=default&utm_medium=app"
                                                    logo.setOnClickListener { view -> openLink(link, view) }
                                                }
                                                logo.setImageTintColor(theme.iconColor)
                                                formLayout = layout
                                                return
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }

            // Reached only when one of the nested lookups above returned null.
            val missingId = baseFormLayout.resources.getResourceName(id)
            throw NullPointerException("Missing required view with ID: ".plus(missingId))
        }
    }

    abstract fun bindContent()

    /**
     * fullScroll jumps at once. If the view has not been laid out yet, the smooth scroll waits for
     * the next layout pass, when the child's height is known.
     */
    fun scrollToBottom() {
        formLayout?.scrollView?.apply {
            fullScroll(View.FOCUS_DOWN)
            if (!ViewCompat.isLaidOut(this) || isLayoutRequested) {
                addOnLayoutChangeListener(object: View.OnLayoutChangeListener {
                    override fun onLayoutChange(
                        v: View,
                        left: Int,
                        top: Int,
                        right: Int,
                        bottom: Int,
                        oldLeft: Int,
                        oldTop: Int,
                        oldRight: Int,
                        oldBottom: Int
                    ) {
                        // Removed on its first call, so the scroll runs once and later layout
                        // changes do not pull the form back down.
                        v.removeOnLayoutChangeListener(this)
                        // Scrolling to the height of the single scroll child reaches its bottom
                        // edge.
                        smoothScrollTo(0, getChildAt(0).height)
                    }
                })
            } else {
                smoothScrollTo(0, getChildAt(0).height)
            }
        }
    }

    /**
     * Inflates the field for the campaign type and adds it to the field area. Without an activity
     * or inflated layout, the field is returned without being added.
     */
    fun addField(field: FieldViewBase): FieldViewBase {
        val activity = currentActivityHelper.activity
        if (activity != null) {
            val container = formLayout?.fieldLayoutWrapper
            if (container != null) {
                val type = currentCampaign.type
                val inflater = LayoutInflater.from(activity)
                container.addView(field.onInflate(type, inflater))
            }
        }

        return field
    }

    abstract fun onDismiss()
    abstract fun onShow()
    abstract fun onDestroyView()
}
