/*
 * Reuses the free-text field and changes only what counts as a value and how the input is set up.
 */
package feedback.ui

import android.text.InputType
import android.util.Patterns
import feedback.shared.sdk.api.network.entities.Field

/**
 * E-mail field; only a well-formed address is an answer.
 */
class EmailFieldWrapper(field: Field, pagesComponent: Marker) : CommentFieldWrapper(field, pagesComponent) {
    /**
     * Text that does not match the platform's address pattern, empty text included, yields null,
     * so the field holds no answer.
     */
    override fun valueOf(text: String): String? = text.takeIf { Patterns.EMAIL_ADDRESS.matcher(it).matches() }

    override fun inject(component: CampaignPagesComponent) {
        val fieldModule = TextFieldModule(
            component.appComponent, component.screenComponent, component, NetworkModule(), fieldModel, textBinding, textListener
        )
        binding = fieldModule.bindingLazy.get()
        textFieldBinder = fieldModule.binderLazy.get()
        textBinding.editText.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS
    }
}
