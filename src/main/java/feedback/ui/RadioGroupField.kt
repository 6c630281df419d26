/*
 * Inflates a single-choice form field, builds its radio presenter through a per-field component,
 * and keeps the field's result in step with the selected option. onInflate must run before any
 * other override, since the presenter and binding are lateinit and are assigned only there.
 * Selection changes reach the result through changeListener, which the presenter receives at
 * construction. Warnings, hiding and restored values then restyle or check the option views that
 * the presenter holds.
 */
package feedback.ui

import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.view.isVisible
import androidx.viewbinding.ViewBindings
import feedback.shared.sdk.api.network.entities.CampaignType
import feedback.shared.sdk.api.network.entities.Field
import feedback.shared.sdk.api.network.entities.FieldResult
import feedback.shared.sdk.utils.exradiolayout.CompoundFrameLayoutRadioGroup
import dagger.internal.Preconditions
import ixrenia.LayoutIds
import ixrenia.ResourceIds

class RadioGroupField(
    field: Field,
    val pagesComponent: Marker,
) : FieldViewBase(field) {
    /**
     * Assigned only in onInflate, so reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var radioGroupWrapper: OptionsBinder
    lateinit var uxFormRadioLayoutBinding: RadioLayoutBinding

    /**
     * This listener is handed to RadioFieldComponent before radioGroupWrapper is assigned, so a
     * refresh fired during component construction would fail on the lateinit read.
     */
    val changeListener = object : Refreshable {
        override fun refresh() {
            val selectedValues = radioGroupWrapper.selectedIds
            // Only the first selected id is stored. For example, selectedIds ["b", "c"] gives
            // fieldValue "b", and an empty list gives null.
            if (selectedValues.isNotEmpty()) {
                fieldResult.fieldValue = selectedValues[0]
            } else {
                fieldResult.fieldValue = null
            }
            // Any shown warning is cleared on each change, and the shared transform listener is
            // then told that this field changed.
            clearWarning()
            transformChangeListener.onStart(this@RadioGroupField)
        }

    }

    override fun onInflate(campaignType: CampaignType, layoutInflater: LayoutInflater): LinearLayout {
        val root = layoutInflater.inflate(LayoutIds.formRadioLayout, null, false)
        val errorText = ViewBindings.findChildViewById<AppCompatTextView>(root, ResourceIds.formRadioWarning)
            ?: throw NullPointerException(
                "Missing required view with ID: " + root.resources.getResourceName(ResourceIds.formRadioWarning)
            )
        val radioGroup = ViewBindings.findChildViewById<CompoundFrameLayoutRadioGroup>(root, ResourceIds.formRadioGroup)
            ?: throw NullPointerException(
                "Missing required view with ID: " + root.resources.getResourceName(ResourceIds.formRadioGroup)
            )
        val layout = root as LinearLayout
        val requiredMark = ViewBindings.findChildViewById<AppCompatTextView>(root, ResourceIds.formRadioRequired)
            ?: throw NullPointerException(
                "Missing required view with ID: " + root.resources.getResourceName(ResourceIds.formRadioRequired)
            )
        val fieldTitle = ViewBindings.findChildViewById<AppCompatTextView>(root, ResourceIds.formRadioTitle)
            ?: throw NullPointerException(
                "Missing required view with ID: " + root.resources.getResourceName(ResourceIds.formRadioTitle)
            )
        val radioBinding = RadioLayoutBinding(
            root = layout,
            errorText = errorText,
            radioGroup = radioGroup,
            requiredMark = requiredMark,
            fieldTitle = fieldTitle,
        )

        // Builds this field's component from the pages component and injects its dependencies.
        val component = pagesComponent as CampaignPagesComponent
        val appComponent = component.appComponent
        val screenComponent = component.screenComponent
        Preconditions.checkNotNull(fieldModel)
        Preconditions.checkNotNull(radioBinding)
        Preconditions.checkNotNull(changeListener)
        // The field component supplies both the view binding and the presenter, and both are
        // created from the same radioBinding and changeListener.
        val fieldComponent = RadioFieldComponent(
            appComponent,
            screenComponent,
            component,
            fieldModel,
            radioBinding,
            changeListener
        )
        transformChangeListener = component.transformChangeListenerProvider.get()
        binding = fieldComponent.viewProvider.get()
        sharedPrefApi = appComponent.sharedPrefApiProvider.get()
        design = screenComponent.design
        radioGroupWrapper = fieldComponent.presenterProvider.get()
        uxFormRadioLayoutBinding = radioBinding
        fieldResult = FieldResult(fieldModel)

        // The warning uses the error color and title font. The required mark below uses the error
        // color but the label font.
        uxFormRadioLayoutBinding.errorText.setTextColor(design.errorColor())
        uxFormRadioLayoutBinding.errorText.setTextSize(
            TypedValue.COMPLEX_UNIT_PX,
            design.primaryFont().textSize().value.pxValue
        )
        uxFormRadioLayoutBinding.errorText.typeface = design.primaryFont().wrapTypeface(
            uxFormRadioLayoutBinding.errorText.typeface
        )
        uxFormRadioLayoutBinding.requiredMark.setTextColor(design.errorColor())
        uxFormRadioLayoutBinding.requiredMark.setTextSize(
            TypedValue.COMPLEX_UNIT_PX,
            design.primaryFont().textSize().value.pxValue
        )
        uxFormRadioLayoutBinding.requiredMark.typeface = design.primaryFont().wrapTypeface(
            uxFormRadioLayoutBinding.requiredMark.typeface
        )
        // A null required flag counts as not required. The mark is only ever made visible here,
        // never hidden, so its hidden state comes from the layout.
        if (fieldModel.required == true)
            uxFormRadioLayoutBinding.requiredMark.visibility = View.VISIBLE

        uxFormRadioLayoutBinding.fieldTitle.setTextColor(design.headerColor)
        // The title is hidden when the field's value is null or empty.
        uxFormRadioLayoutBinding.fieldTitle.isVisible = !fieldModel.value.isNullOrEmpty()
        uxFormRadioLayoutBinding.fieldTitle.text = fieldModel.value
        uxFormRadioLayoutBinding.fieldTitle.setTextSize(
            TypedValue.COMPLEX_UNIT_PX,
            design.primaryFont().textSize().value.pxValue
        )
        uxFormRadioLayoutBinding.fieldTitle.typeface = design.primaryFont().wrapTypeface(
            uxFormRadioLayoutBinding.fieldTitle.typeface
        )
        return layout
    }

    /**
     * Every option whose id equals data is checked. If no id matches, nothing changes.
     */
    override fun onValueChanged(data: String) {
        radioGroupWrapper.optionViews.forEach { item ->
            if (item.option.id == data) {
                item.layout.setChecked(true)
            }
        }
    }

    override fun setShown(visibility: Boolean) {
        super.setShown(visibility)
        // When the field is hidden, the group is given -1 to check, and each option that is still
        // unchecked afterwards is repainted through applyColors.
        if (!visibility) {
            radioGroupWrapper.getRadioGroup().check(-1)
            radioGroupWrapper.optionViews.forEach {
                if (!it.layout.checked)
                    it.applyColors()
            }
        }
    }


    /**
     * The data argument is ignored, and the first selected id is saved instead. Nothing is saved
     * when no option is selected.
     */
    override fun saveValue(data: String) {
        if (radioGroupWrapper.selectedIds.isNotEmpty())
            super.saveValue(radioGroupWrapper.selectedIds[0])
    }

    override fun onWarning(warning: String) {
        // Visibility follows hasPendingWarning rather than whether the warning text is empty, and
        // the text is set in both cases.
        val hasWarning = hasPendingWarning
        uxFormRadioLayoutBinding.errorText.isVisible = hasWarning
        uxFormRadioLayoutBinding.errorText.text = warning

        // While a warning is pending, every option gets its fakeBackground. Otherwise checked
        // options get their selected background and icon, and unchecked ones are repainted through
        // applyColors.
        radioGroupWrapper.optionViews.forEach {
            if (hasWarning) {
                it.container.background = it.fakeBackground
            } else {
                if (it.layout.checked) {
                    it.container.background = it.selectedBackground
                    it.icon.setImageDrawable(it.selectedIcon)
                } else
                    it.applyColors()
            }
        }
    }
}
