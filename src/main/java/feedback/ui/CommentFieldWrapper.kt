/*
 * Shows a free-text field on a campaign page and keeps its FieldResult in step with what is typed.
 * onInflate must run first: it inflates the layout, pulls shared objects from the page component,
 * then calls inject, which builds the field component that supplies the binding and the text
 * binder. Typing reaches textListener, which stores the value, clears any warning and tells the
 * page a field changed.
 */
package feedback.ui

import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import feedback.shared.sdk.api.network.entities.CampaignType
import feedback.shared.sdk.api.network.entities.Field
import feedback.shared.sdk.api.network.entities.FieldResult

/**
 * Free-text field; its value is the text typed, none while empty.
 */
open class CommentFieldWrapper(field: Field, val pagesComponent: Marker) : FieldViewBase(field) {
    lateinit var textBinding: TextFieldBindingSource
    lateinit var textFieldBinder: TextFieldBinder

    val textListener = object : TextCallback {
        override fun onTextChanged(str: String) {
            // Subclasses decide through valueOf what counts as an answer, so empty text, or text a
            // subclass refuses, stores null.
            fieldResult.fieldValue = valueOf(str)
            clearWarning()
            transformChangeListener.onStart(this@CommentFieldWrapper)
        }
    }

    /** The value a text gives. */
    protected open fun valueOf(text: String): String? = text.ifEmpty { null }

    /** Builds the field's component and takes the binding and the input's binder from it. */
    protected open fun inject(component: CampaignPagesComponent) {
        val fieldComponent = TextFieldComponent(
            component.appComponent, component.screenComponent, component, NetworkModule(), fieldModel, textBinding, textListener
        )
        binding = fieldComponent.viewProvider.get()
        textFieldBinder = fieldComponent.presenterProvider.get()
    }

    override fun onInflate(type: CampaignType, inflater: LayoutInflater): LinearLayout {
        textBinding = TextFieldBindingSource.inflate(inflater)
        val component = pagesComponent as CampaignPagesComponent
        // A fresh FieldResult on each inflation, so an earlier result is not carried over.
        fieldResult = FieldResult(fieldModel)
        transformChangeListener = component.transformChangeListenerProvider.get()
        sharedPrefApi = component.appComponent.sharedPrefApiProvider.get()
        design = component.screenComponent.design
        // Runs after textBinding, design and the other fields are set, because the component is
        // built from textBinding and textListener.
        inject(component)

        showTitle(textBinding.titleText)
        listOf(textBinding.requiredMark, textBinding.warningText).forEach {
            it.setTextColor(design.errorColor())
            it.setTextSize(TypedValue.COMPLEX_UNIT_PX, design.tertiaryFont.textSize().value.pxValue)
            it.typeface = design.tertiaryFont.wrapTypeface(it.typeface)
        }
        // Only true shows the mark; false and null leave it as inflated.
        if (fieldModel.required == true) textBinding.requiredMark.visibility = View.VISIBLE
        return textBinding.root
    }

    override fun onValueChanged(data: String) {
        textBinding.editText.setText(data)
    }

    override fun saveValue(data: String) {
        // The argument is ignored, and the saved value is whatever the edit text holds at that
        // moment.
        super.saveValue(textBinding.editText.text.toString())
    }

    override fun onWarning(warning: String) {
        // Visibility follows hasPendingWarning, not whether the message is empty.
        textBinding.warningText.visibility = if (hasPendingWarning) View.VISIBLE else View.GONE
        textBinding.warningText.text = warning
        textFieldBinder.applyBackground(hasPendingWarning)
    }
}
