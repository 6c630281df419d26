/*
 * Two stand-alone view helpers: one makes a background in a given colour whose top corners only
 * take the style's form corner radius, and the other hides the soft keyboard from an edit text's
 * window.
 */
package feedback.ui

import android.content.res.ColorStateList
import android.graphics.drawable.GradientDrawable
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import androidx.core.content.ContextCompat

       fun createRoundedBackground(design: StyleSource, color: Int): GradientDrawable {
        // Each call makes a new drawable, so a caller may change one without affecting the others.
        val shapeDrawable: GradientDrawable = GradientDrawable()
        // Only the top corners are rounded. The values are x/y pairs for top-left, top-right,
        // bottom-right and bottom-left.
        shapeDrawable.cornerRadii = floatArrayOf(
              design.formCornerRadius.value.pxValue,
              design.formCornerRadius.value.pxValue,
              design.formCornerRadius.value.pxValue,
              design.formCornerRadius.value.pxValue,
            0f, 0f, 0f, 0f
        )
        // ColorStateList.valueOf gives the fill the same colour in every state.
        shapeDrawable.color = ColorStateList.valueOf(color)
        return shapeDrawable
    }


   fun hideKeyboard(editText: EditText) {
        // Does nothing when the input method service is unavailable.
        ContextCompat.getSystemService(editText.context, InputMethodManager::class.java)?.hideSoftInputFromWindow(editText.windowToken, 0)
    }
