/*
 * Styles an AppCompatEditText from a StyleSource and the field's mode, and forwards every text
 * change to a TextCallback. Both background sets are built once in init, and applyBackground swaps
 * between them, so showing or clearing an error only changes the drawable. Touch handling keeps
 * scrolling inside the field from being taken over by a scrolling parent.
 */
package feedback.ui

import android.annotation.SuppressLint
import android.graphics.drawable.Drawable
import android.graphics.drawable.StateListDrawable
import android.text.Editable
import android.text.TextWatcher
import android.util.TypedValue
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import androidx.appcompat.widget.AppCompatEditText
import ixrenia.ResourceIds
import feedback.shared.sdk.api.network.entities.Field
import feedback.shared.sdk.api.network.entities.ModeType

@SuppressLint("ClickableViewAccessibility")
class TextFieldBinder(private val editText: AppCompatEditText,
                      field: Field,
                      private val design: StyleSource,
                      private val valueListener: TextCallback) {

/**
 * The stroke is the accent colour while focused and the border colour otherwise, 1dp wide in both
 * cases.
 */
private val normalBackground: StateListDrawable
/**
 * Has a single state, so the 2dp error stroke shows whether or not the field is focused.
 */
private val errorBackground: StateListDrawable

init {
    val defaultBg = createBackground(design.inputBackgroundColor.color,
        design.borderColor.color,
        design.cornerRadius().value.pxValue,
        dpToPxInt(1))
    // createBackground takes the body color first, so here the input background color fills the
    // body and the second color is the stroke.
    val focusedBg = createBackground(
        design.inputBackgroundColor.color,
        design.accentColor().color,
        design.cornerRadius().value.pxValue,
        dpToPxInt(1))
    val errorBg = createBackground(
        design.inputBackgroundColor.color,
        design.errorColor().color,
        design.cornerRadius().value.pxValue,
        dpToPxInt(2))
    // StateListDrawable uses the first state that matches, so the empty catch-all state must come
    // after the focused one or focus would never show.
    this.normalBackground = StateListDrawable().apply {
        addState(intArrayOf(android.R.attr.state_focused), focusedBg)
        addState(intArrayOf(), defaultBg)
    }
    this.errorBackground = StateListDrawable().apply {
        addState(intArrayOf(), errorBg)
    }
    applyBackground()
    // SINGLE starts at one line and MULTI at two; other modes keep the default, and every mode
    // grows to at most five lines.
    when (field.mode) {
        ModeType.SINGLE -> editText.minLines = 1
        ModeType.MULTI -> editText.minLines = 2
        else -> {}
    }
    editText.maxLines = 5
    editText.setHorizontallyScrolling(false)
    // Lets the field scroll its own text inside a scrolling parent
    editText.setOnTouchListener { v: View?, event: MotionEvent? ->
        if (v!!.id == ResourceIds.f_text_field_edit) {
            // While a touch is in progress the parent may not intercept; on ACTION_UP it gets the
            // events back, and returning false lets the EditText still handle the touch.
            v.parent.requestDisallowInterceptTouchEvent(true)
            when (event!!.action and MotionEvent.ACTION_MASK) {
                MotionEvent.ACTION_UP -> v.parent.requestDisallowInterceptTouchEvent(false)
            }
        }
        false
    }
    editText.addTextChangedListener(object : TextWatcher {
        override fun beforeTextChanged(
            charSequence: CharSequence?,
            i: Int,
            i1: Int,
            i2: Int
        ) {
        }

        override fun onTextChanged(charSequence: CharSequence?, i: Int, i1: Int, i2: Int) {
            // The whole current text is passed on each change, not just the changed part.
            valueListener.onTextChanged(charSequence.toString())
        }

        override fun afterTextChanged(editable: Editable?) {}
    })
    editText.setHintTextColor(design.hintColor.color)
    editText.setTextColor(design.textColor)
    editText.setCursorColor(design.accentColor().color)
    // The size is applied in pixels because the design value is already in px.
    editText.setTextSize(TypedValue.COMPLEX_UNIT_PX, design.secondaryFont().textSize().value.pxValue)
    editText.typeface = design.secondaryFont().wrapTypeface(editText.typeface)
    editText.setOnEditorActionListener(TextView.OnEditorActionListener { textView: TextView?, actionId: Int, event: KeyEvent? ->
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            // Returning false afterwards keeps the default Done handling.
            hideKeyboard(editText)
        }
        false
    })
}

/** With [error] the input is outlined in the error colour until the warning is cleared. */
fun applyBackground(error: Boolean = false) {
    editText.background = if (error) errorBackground else normalBackground
}

companion object {
    /**
     * Builds a rounded rectangle filled with bodyColor and outlined with strokeColor; the float
     * radius is cut to whole pixels.
     */
    private fun createBackground(bodyColor: Int,
                                 strokeColor: Int,
                                 radius: Float,
                                 strokeWidth: Int): Drawable {
        val builder = ShapeBuilder()
            .rectangle()
            .cornerRadius(radius.toInt())
        val params = builder.params
        params.strokeWidth = strokeWidth
        params.bodyColor = bodyColor
        params.strokeColor = strokeColor

        return builder.build()
    }
}

}
