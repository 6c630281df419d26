/*
 * Pushes the first two list items down by the theme's action bar height, so they start below a bar
 * drawn over the list. Every other item gets a top offset of 0.
 */
package feedback.ui

import android.app.Activity
import android.graphics.Rect
import android.util.TypedValue
import android.view.View
import androidx.recyclerview.widget.RecyclerView

internal class ActionBarOffsetDecoration(activity: Activity) : RecyclerView.ItemDecoration() {
    private var actionBarHeight: Int
    init {
        actionBarHeight = 0
        val typedValue = TypedValue()
        // If the theme does not resolve actionBarSize, the height stays 0, and even the first two
        // items get no offset.
        if (activity.theme.resolveAttribute(android.R.attr.actionBarSize, typedValue, true)) {
            actionBarHeight = TypedValue.complexToDimensionPixelSize(typedValue.data, activity.resources.displayMetrics)
        }
    }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        outRect.top = if (parent.getChildLayoutPosition(view) == 0 || parent.getChildLayoutPosition(view) == 1) {
            this.actionBarHeight
        } else {
            0
        }
    }
}
