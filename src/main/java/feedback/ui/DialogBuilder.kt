/*
 * Shows a two-button confirmation dialog over the given activity, tinted with the form's accent
 * color.
 */
package feedback.ui

import android.app.Activity
import android.app.AlertDialog

/**
 * Asks the user to confirm an action of the screenshot field.
 */
class DialogBuilder(private val activity: Activity, private val design: StyleSource) {
    fun confirm(message: Int, onConfirm: () -> Unit) {
        val dialog = AlertDialog.Builder(activity)
            .setMessage(message)
            .setPositiveButton(android.R.string.ok) { _, _ -> onConfirm() }
            .setNegativeButton(android.R.string.cancel, null)
            .show()
        // Colored after show, because AlertDialog creates its buttons only once it is shown; the
        // cancel button keeps the platform color.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(design.accentColor().color)
    }
}
