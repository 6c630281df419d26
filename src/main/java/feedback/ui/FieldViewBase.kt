/*
 * Base for form field views. It holds the field model, style, binding and result, and defines
 * visibility as the binding root being VISIBLE. Assigning isShown goes through setShown, which
 * also clears the stored result when a field is hidden. saveValue persists data under the field id
 * only for shown fields. The lateinit members must be assigned before showTitle, saveValue or
 * hiding are used, or these throw.
 */
package feedback.ui

import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import feedback.shared.sdk.api.network.entities.CampaignType
import feedback.shared.sdk.api.network.entities.Field
import feedback.shared.sdk.api.network.entities.FieldResult
import androidx.viewbinding.ViewBinding

@Suppress("EmptyFunctionBlock")
abstract class FieldViewBase {
  val fieldModel: Field
  lateinit var design: StyleSource
  /**
   * clearWarning calls onWarning with an empty string, and resets this flag, only while it is
   * true.
   */
  var hasPendingWarning = false
  var binding: ViewBinding? = null
  lateinit var transformChangeListener: EventListener
  lateinit var sharedPrefApi: SharedPrefApi
  lateinit var fieldResult: FieldResult

  internal constructor(fieldModel: Field) {
    this.fieldModel = fieldModel
  }

  open fun onWarning(warning: String) {}
  abstract fun onInflate(type: CampaignType, inflater: LayoutInflater): LinearLayout
  open fun onValueChanged(data: String) {}
  open fun saveValue(data: String) {
    // Empty data and hidden fields leave the stored preference untouched.
    if (isShown && !data.isEmpty()) {
      sharedPrefApi.put(fieldModel.id, data)
    }
  }

  /** Shows the field's value as its title in the text colour and first font, hidden when it is empty. */
  fun showTitle(title: TextView) {
    title.setTextColor(design.textColor)
    // The font size is already in pixels, so it is applied as raw pixels rather than scaled units.
    title.setTextSize(TypedValue.COMPLEX_UNIT_PX, design.primaryFont().textSize().value.pxValue)
    title.typeface = design.primaryFont().wrapTypeface(title.typeface)
    title.visibility = if (fieldModel.value.isNullOrEmpty()) View.GONE else View.VISIBLE
    title.text = fieldModel.value
  }

  fun clearWarning() {
    if (hasPendingWarning) {
      hasPendingWarning = false
      onWarning("")
    }
  }

  protected open fun setShown(isShown: Boolean) {
    // Without a binding, nothing changes and isShown keeps reading false.
    if (binding != null) {
      if (!isShown) {
        // Hiding drops the field's value so a hidden field contributes no answer.
        fieldResult.fieldValue = null
      }
      binding!!.getRoot().visibility = if (isShown) View.VISIBLE else View.GONE
    }
  }

  var isShown: Boolean
    get() {
      var result = false
      if (binding != null) {
        result = binding!!.getRoot().visibility == View.VISIBLE
      }
      return result
    }
    /**
     * Renames the JVM setter, which would otherwise clash with the declared setShown(Boolean)
     * method.
     */
    @JvmName("updateShown")
    set(value) = setShown(value)
}
