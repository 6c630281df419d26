package feedback.ui

import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import feedback.shared.sdk.api.network.entities.BaseResult
import feedback.shared.sdk.api.network.entities.CampaignType
import feedback.shared.sdk.api.network.entities.Field
import t1.a_2

@Suppress("EmptyFunctionBlock")
internal abstract class FieldViewBase {
  protected val fieldModel: Field
  lateinit var design: StyleSource
  protected var hasPendingWarning = false
  protected var binding: a_2? = null
  lateinit var onTransformChangeListener: OnTransformChangeListener
  lateinit var sharedPrefApi: SharedPrefApi
  lateinit var fieldResult: BaseResult

  internal constructor(fieldModel: Field) {
    this.fieldModel = fieldModel
  }

  protected open fun onWarning(warning: String) {}
  abstract fun inflate(type: CampaignType?, inflater: LayoutInflater?): LinearLayout?
  protected open fun onValueChanged(data: String) {}
  /**
   * Only non-empty values of visible fields are saved, keyed by the field id.
   */
  protected open fun saveValue(data: String) {
    if (isShown && !data.isEmpty()) {
      sharedPrefApi.putValue(fieldModel.id, data)
    }
  }

  fun clearWarning() {
    if (hasPendingWarning) {
      hasPendingWarning = false
      // An empty warning clears the shown one. Nothing happens when no warning is pending.
      onWarning("")
    }
  }

  /**
   * Nothing happens before the binding exists. Hiding a field clears its result value, so a hidden
   * field submits nothing.
   */
  protected open fun setShown(isShown: Boolean) {
    if (binding != null) {
      if (!isShown) {
        fieldResult.fieldValue = null
      }
      binding!!.getRoot().visibility = if (isShown) View.VISIBLE else View.GONE
    }
  }

  /**
   * This is false until a binding is set.
   */
  protected val isShown: Boolean
    get() {
      var result = false
      if (binding != null) {
        result = binding!!.getRoot().visibility == View.VISIBLE
      }
      return result
    }
}
