/*
 * Wraps the views of the form layout the forms fill and finds the rest inside them once, at
 * construction. fieldLayoutWrapper is looked up inside the given wrapper, not the host, so the
 * property keeps the wrapper's name but holds the inner list.
 */
package feedback.ui

import androidx.core.view.ViewCompat
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.widget.NestedScrollView
import feedback.sdk.R

/**
 * The views of the base form layout that the forms fill: the page's fields, its buttons, the
 * privacy block and the page counter.
 */
class FormLayout(
    val hostLayout: LinearLayout,
    val verticalLayout: LinearLayout,
    val logo: AppCompatImageView,
    val scrollView: NestedScrollView,
    val closeLayout: FrameLayout,
    val close: AppCompatImageView,
    val title: AppCompatTextView,
    fieldLayoutWrapper: FrameLayout
) {
    val root: LinearLayout
        get() = hostLayout

    val content: LinearLayout
        get() = verticalLayout

    /** The fields, one under the other. */
    val fieldLayoutWrapper: LinearLayout = ViewCompat.requireViewById(fieldLayoutWrapper, R.id.fields_list)

    /**
     * requireViewById throws if the id is missing, so a layout without the counter, footer or
     * privacy block fails as soon as the object is built.
     */
    val pageCounter: TextView = ViewCompat.requireViewById(hostLayout, R.id.page_counter)

    val buttonContainer: LinearLayout = ViewCompat.requireViewById(hostLayout, R.id.footer_layout)

    val privacyContainer: LinearLayout = ViewCompat.requireViewById(hostLayout, R.id.privacy_layout)
}
