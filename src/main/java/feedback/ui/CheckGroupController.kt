/*
 * Builds a check-box group for a form field, with one FeedbackCheckButton per option inflated into
 * the group layout. Every button shares a single listener, which keeps exceptional and ordinary
 * options from being selected together and then asks the owner to refresh. selectedIds reads the
 * current selection back.
 */
package feedback.ui

import android.view.LayoutInflater
import android.widget.FrameLayout
import feedback.shared.sdk.api.network.entities.Field
import feedback.shared.sdk.api.network.entities.Option

class CheckGroupController(
  private val binding: CheckBoxLayoutBinding,
  private val theme: StyleSource,
  val onGroupChangeListener: Refreshable,
  fieldModel: Field
) {
  // Deselects the selected options whose exceptional flag differs from the changed option
  private val listener: ResultListener =
      object : ResultListener {
        override fun onResult(wrapper: FeedbackCheckButton) {
          // A null exceptional flag counts as ordinary. Example: ordinary A is selected and the
          // user picks exceptional B, so exclusive is true and A is deselected. Options of the
          // same kind as B, including B itself, stay unchanged.
          val exclusive = wrapper.option.exceptional == true
          for (check in options) {
            if (check.selected && ((check.option.exceptional == true) != exclusive)) {
              check.selected = false
              check.refreshView()
            }
          }
          onGroupChangeListener.refresh()
        }
      }
  val options: ArrayList<FeedbackCheckButton> = ArrayList()

  private fun addOption(model: Option) {
    // Inflated without attaching so the button can wrap the root first; the root is added to the
    // group below.
    val checkBinding: FeedbackCheckBinding =
        FeedbackCheckBinding.inflate(
            LayoutInflater.from(binding.feedbackFormCheckGroup.context),
            binding.feedbackFormCheckGroup, false
        )
    val root: FrameLayout = checkBinding.root
    options.add(
        FeedbackCheckButton(
            root,
            model,
            theme,
            listener
        )
    )
    binding.feedbackFormCheckGroup.addView(root)
  }

  /**
   * This block must stay below the options declaration, because addOption fills that list during
   * construction.
   */
  init {
    val options = fieldModel.options
    // A field with null options produces an empty group.
    if (options != null) {
      for (model in options) {
        addOption(model)
      }
    }
  }

  /**
   * Ids come in option order and may contain nulls when an option has no id.
   */
  val selectedIds: Array<String?>
    get() {
      val selected = java.util.ArrayList<String?>()
      for (check in options) {
        if (check.selected) {
          selected.add(check.option.id)
        }
      }

      return selected.toTypedArray()
    }
}
