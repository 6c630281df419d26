/*
 * Fills a radio group from a Field's options, inflating one RadioFrameLayout per option and
 * keeping a RadioOptionHolder for each in option order. The first-change listener is attached
 * before the options are added. selectedIds later reads the checked states back as option ids.
 */
package feedback.ui

import android.view.LayoutInflater
import ixrenia.LayoutIds
import feedback.shared.sdk.api.network.entities.Field
import feedback.shared.sdk.api.network.entities.Option
import feedback.shared.sdk.utils.exradiolayout.CompoundFrameLayoutRadioGroup
import feedback.shared.sdk.utils.exradiolayout.RadioFrameLayout

class OptionsBinder(private val binding: RadioLayoutBinding,
                    private val design: StyleSource,
                    private val onGroupChangeListener: Refreshable,
                    field: Field) {

/**
 * Holders are in the same order as the views added to the group.
 */
val optionViews = ArrayList<RadioOptionHolder>()

init {
    // On the group's first change, refresh is called once for each checked holder, so with one
    // option checked it runs once.
    getRadioGroup().setOnFirstChangeListener(object : CompoundFrameLayoutRadioGroup.OnFirstChangeListener {
        override fun onFirstChange() {
            for (holder in optionViews) {
                if (holder.layout.checked) {
                    onGroupChangeListener.refresh()
                }
            }
        }
    })
    val options = field.options
    // A field with null options leaves the group empty, and selectedIds is then empty.
    if (options != null) {
        for (option in options) {
            addOption(option)
        }
    }
}

fun getRadioGroup(): CompoundFrameLayoutRadioGroup {
    return binding.feedbackFormRadioGroup
}

private fun addOption(option: Option) {
    // The view is inflated without attaching it, so the group's layout params apply, and it is
    // added explicitly below.
    val view = LayoutInflater.from(getRadioGroup().context)
        .inflate(LayoutIds.v_options_item, getRadioGroup(), false) as RadioFrameLayout
    optionViews.add(RadioOptionHolder(view, option, design, onGroupChangeListener))
    getRadioGroup().addView(view)
}

val selectedIds: Array<String>
    get() {
        val ids = ArrayList<String>()
        for (holder in optionViews) {
            if (holder.layout.checked) {
                // Several ids can be returned if several holders are checked, and an empty array
                // if none are.
                ids.add(holder.option.id)
            }
        }
        return ids.toTypedArray()
    }

}
