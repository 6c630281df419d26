/*
 * Wraps a radio group of up to five smile options and builds one holder for each smile that has
 * both a view in the layout and a definition in the field. It reports the values of the checked
 * smiles. The first-change listener is registered in init before the items are created, so it
 * reads whatever items exist when the group first changes.
 */
package feedback.ui

import feedback.shared.sdk.api.network.entities.Field
import feedback.shared.sdk.utils.exradiolayout.CompoundFrameLayoutRadioGroup
import feedback.shared.sdk.utils.exradiolayout.RadioFrameLayout
import ixrenia.ResourceIds

class SmilesGroup(
    val binding: SmilesGroupBinding,
    val design: StyleSource,
    val field: Field,
    val onGroupChangeListener: Refreshable
) {
    val items = arrayListOf<SmileRadioHolder>()

    val groupLayout: CompoundFrameLayoutRadioGroup
        get() = binding.linearLayoutCompat

    init {
        // On the group's first change, each unchecked item's first icon is dimmed to half opacity,
        // and refresh runs once for each checked item.
        groupLayout.setOnFirstChangeListener(object : CompoundFrameLayoutRadioGroup.OnFirstChangeListener {
            override fun onFirstChange() {
                items.forEach {
                    if (!it.layout.checked) {
                        it.firstIcon.alpha = 0.5f
                    } else {
                        onGroupChangeListener.refresh()
                    }
                }
            }
        })
        createItems()
    }

    /**
     * Values come from checked items in item order. For example, if only the smile in slot two is
     * checked, the result is ["2"], and an empty array means nothing is checked.
     */
    val selectedValues: Array<String> get() {
        val values = mutableListOf<String>()
        items.forEach {
            if (it.layout.checked) {
                values.add(it.smile.value.toString())
            }
        }

        return values.toTypedArray()
    }

    /**
     * A slot is added only when both its view and its smile exist, so items can hold fewer than
     * five entries and a list index need not equal a smile's value. Each added smile's value is
     * overwritten with its slot number, from 0 to 4, which changes the field's own smile objects.
     */
    fun createItems() {
        groupLayout.findViewById<RadioFrameLayout>(ResourceIds.smileZero)?.let {
            field.smiles?.zero?.let { smile ->
                smile.value = 0
                items.add(SmileRadioHolder(it, smile, design, onGroupChangeListener))
            }
        }
        groupLayout.findViewById<RadioFrameLayout>(ResourceIds.smileOne)?.let {
            field.smiles?.one?.let { smile ->
                smile.value = 1
                items.add(SmileRadioHolder(it, smile, design, onGroupChangeListener))
            }
        }
        groupLayout.findViewById<RadioFrameLayout>(ResourceIds.smileTwo)?.let {
            field.smiles?.two?.let { smile ->
                smile.value = 2
                items.add(SmileRadioHolder(it, smile, design, onGroupChangeListener))
            }
        }
        groupLayout.findViewById<RadioFrameLayout>(ResourceIds.smileThree)?.let {
            field.smiles?.three?.let { smile ->
                smile.value = 3
                items.add(SmileRadioHolder(it, smile, design, onGroupChangeListener))
            }
        }
        groupLayout.findViewById<RadioFrameLayout>(ResourceIds.smileFour)?.let {
            field.smiles?.four?.let { smile ->
                smile.value = 4
                items.add(SmileRadioHolder(it, smile, design, onGroupChangeListener))
            }
        }
    }
}
