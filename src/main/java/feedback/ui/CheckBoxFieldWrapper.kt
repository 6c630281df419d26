/*
 * Shows a checkbox question: onInflate builds the layout binding, a CheckBoxFieldComponent and the
 * group controller, and styles the texts from the screen design. Each selection change reaches
 * selectionListener, which updates fieldResult, clears the warning and notifies
 * transformChangeListener. Selections persist as option ids joined by commas through saveValue and
 * come back through onValueChanged, which splits the same string. onInflate must run first, since
 * the lateinit group controller and binding are set only there.
 */
package feedback.ui

import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatTextView
import feedback.shared.sdk.api.network.entities.CampaignType
import feedback.shared.sdk.api.network.entities.Field
import feedback.shared.sdk.api.network.entities.FieldResult
import androidx.viewbinding.ViewBindings
import ixrenia.LayoutIds
import ixrenia.ResourceIds

class CheckBoxFieldWrapper(field: Field, private val pagesComponent: Marker) : FieldViewBase(field) {
    override fun onInflate(campaignType: CampaignType, layoutInflater: LayoutInflater): LinearLayout {
        val layoutView = layoutInflater.inflate(LayoutIds.ux_form_check_layout, null, false)

        // finds a child view the layout requires and reports the missing id otherwise
        fun <T : View> requireChild(id: Int): T =
            ViewBindings.findChildViewById(layoutView, id) as T?
                ?: throw NullPointerException("Missing required view with ID: " + layoutView.resources.getResourceName(id))

        val warningText = requireChild<AppCompatTextView>(ResourceIds.ux_form_check_warning)
        val optionsContainer = requireChild<LinearLayout>(ResourceIds.ux_form_check_options)
        val rootLayout = layoutView as LinearLayout
        val fieldQuestionText = requireChild<AppCompatTextView>(ResourceIds.ux_form_check_question)
        val fieldValueText = requireChild<AppCompatTextView>(ResourceIds.ux_form_check_value)
        val binding = CheckBoxLayoutBinding(rootLayout, warningText, optionsContainer, fieldQuestionText, fieldValueText)

        // pagesComponent must be a CampaignPagesComponent, as the presenter passes, or this cast throws.
        val component = pagesComponent as CampaignPagesComponent
        val appComponent = component.appComponent
        val screenComponent = component.screenComponent
        val nestedComponent = component
        val fieldComponent = CheckBoxFieldComponent(
            appComponent,
            screenComponent,
            nestedComponent,
            this.fieldModel,
            binding,
            selectionListener
        )
        design = screenComponent.design
        transformChangeListener = nestedComponent.transformChangeListenerProvider.get()
        sharedPrefApi = appComponent.sharedPrefApiProvider.get()
        uxFormCheckLayoutBinding = binding
        this.binding = binding
        uxFormCheckGroupWrapper = fieldComponent.checkGroupWrapperProvider.get()
        fieldResult = FieldResult(fieldModel)

        warningText.run {
            setTextColor(design.errorColor())
            setTextSize(TypedValue.COMPLEX_UNIT_PX, design.tertiaryFont.textSize().value.pxValue)
            setTypeface(design.tertiaryFont.wrapTypeface(typeface))
        }
        fieldQuestionText.run {
            setTextColor(design.errorColor())
            setTextSize(TypedValue.COMPLEX_UNIT_PX, design.secondaryFont().textSize().value.pxValue)
            setTypeface(design.secondaryFont().wrapTypeface(typeface))
            // Shown only when the field is required; otherwise the layout's own visibility stays.
            if (fieldModel.required == true) visibility = View.VISIBLE
        }
        fieldValueText.run {
            setTextColor(design.textColor)
            // Hidden when the value is null or empty.
            visibility = if (fieldModel.value?.isNotEmpty() == true) View.VISIBLE else View.GONE
            text = fieldModel.value
            setTextSize(TypedValue.COMPLEX_UNIT_PX, design.secondaryFont().textSize().value.pxValue)
            setTypeface(design.secondaryFont().wrapTypeface(typeface))
        }
        return rootLayout
    }

    override fun setShown(isActive: Boolean) {
        super.setShown(isActive)
        // On deactivation every box redraws, and the group listener fires once only if at least
        // one box is selected; with boxes unselected, selected, unselected, anyChecked latches
        // true at the second and all three still refresh.
        if (!isActive) {
            val group = uxFormCheckGroupWrapper
            var anyChecked = false
            group.options.forEach { checkBox ->
                if (!anyChecked) anyChecked = checkBox.selected
                checkBox.refreshView()
            }
            if (anyChecked) {
                group.onGroupChangeListener.refresh()
            }
        }
    }
    override fun onValueChanged(data: String) {
        // Example: "2,5" gives ids 2 and 5, and each box with one of those ids is styled as
        // selected and reported to its listener; boxes not listed are left as they are.
        val selected = data.split(",")

        uxFormCheckGroupWrapper.options.forEach { box ->
            selected.forEach { value ->
                if (box.option.id == value) {
                    box.selected = true
                    box.checkButtonLayout.background = box.selectedBackground
                    box.iconView.setImageDrawable(box.checkedIcon)
                    box.textView.setTextColor(box.design.textColor.color)
                    box.checkChangeListener.onResult(box)
                }
            }
        }
    }

    override fun saveValue(data: String) {
        when {
            // The data argument is ignored: selected ids 1 and 3 are stored as "1,3", and with no
            // selection nothing is written.
            uxFormCheckGroupWrapper.selectedIds.isNotEmpty() -> {
                super.saveValue(data = uxFormCheckGroupWrapper.selectedIds.joinToString(","))
            }
        }
    }

    override fun onWarning(warning: String) {
        // With a pending warning every box gets the pressed background; otherwise selected boxes
        // get the selected look and the rest reset through refreshView.
        val visibility = if (hasPendingWarning) View.VISIBLE else View.GONE
        uxFormCheckLayoutBinding.warningText.visibility = visibility
        uxFormCheckLayoutBinding.warningText.text = warning
        uxFormCheckGroupWrapper.options.forEach { box ->
            when {
                hasPendingWarning -> {
                    box.checkButtonLayout.background = box.pressedBackground
                }
                box.selected -> {
                    box.checkButtonLayout.background = box.selectedBackground
                    box.iconView.setImageDrawable(box.checkedIcon)
                }
                else -> {
                    box.refreshView()
                }
            }
        }
    }

    private val selectionListener = object : Refreshable {
        override fun refresh() {
            uxFormCheckGroupWrapper.selectedIds.let { ids ->
                if (ids.isNotEmpty()) fieldResult.fieldValue = ids else fieldResult.fieldValue = null
                clearWarning()
            }
            // Runs after every refresh, whether or not any ids are selected.
            transformChangeListener.onStart(this@CheckBoxFieldWrapper)
        }
    }

/**
 * Set in onInflate; reading it earlier throws UninitializedPropertyAccessException.
 */
lateinit var uxFormCheckGroupWrapper: CheckGroupController

private lateinit var uxFormCheckLayoutBinding: CheckBoxLayoutBinding
}
