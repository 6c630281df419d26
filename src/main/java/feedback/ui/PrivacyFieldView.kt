/*
 * Provides a privacy consent field for the feedback form, wrapping one Privacy entry. inflate must
 * run first: it builds the binding and pulls the privacy view, theme, form and change listener
 * from the pages component into lateinit fields. isChecked, isSaveable, savePrivacyId, clearState
 * and setChecked all read those fields. Checkbox types report the wrapper's checked state, while
 * the TEXT type always counts as accepted and saves nothing.
 */
package feedback.ui

import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatTextView
import androidx.viewbinding.ViewBindings
import dagger.internal.Preconditions
import feedback.shared.sdk.api.network.entities.Privacy
import feedback.shared.sdk.api.network.entities.PrivacyType
import ixrenia.LayoutIds
import ixrenia.ResourceIds

class PrivacyFieldView(privacy: Privacy, private val pagesComponent: Marker) :
    BasePrivacyWrapper(privacy) {

    /**
     * The privacy view is provided in inflate and holds the checked state and the error text.
     */
    internal lateinit var wrapper: PrivacyView

    internal lateinit var theme: StyleSource

    internal lateinit var binding: PrivacyBinding

    /**
     * The form is used only to scroll to the bottom when the consent is missing.
     */
    internal lateinit var campaignDialogWrapper: BaseFeedbackForm
    internal lateinit var onTransformChangeListener: EventListener

    /**
     * Reports this field as the source of a change. onTransformChangeListener is only assigned in
     * inflate, so refresh must not run before it.
     */
    private val transformListener: Refreshable = object : Refreshable {
        override fun refresh() {
            onTransformChangeListener.onFinish(this@PrivacyFieldView)
        }
    }

    override fun savePrivacyId(data: String) {
        // For checkbox types, the wrapper's checked state is saved as "true" or "false", and the
        // data argument is not used.
        when (privacy.type) {
            PrivacyType.CHECKBOX_ENABLED,
            PrivacyType.CHECKBOX_DISABLED -> {
                super.savePrivacyId(
                    when (wrapper.privacy.type) {
                        PrivacyType.CHECKBOX_ENABLED,
                        PrivacyType.CHECKBOX_DISABLED -> wrapper.checked.toString()
                        PrivacyType.TEXT -> true.toString()
                    }
                )
            }
            PrivacyType.TEXT -> Unit
        }
    }

    override fun isChecked(): Boolean {
        // A hidden field is not saveable, so it counts as checked and never blocks the form.
        return if (!isSaveable()) true else {
            when (wrapper.privacy.type) {
                PrivacyType.CHECKBOX_ENABLED,
                PrivacyType.CHECKBOX_DISABLED -> wrapper.checked
                PrivacyType.TEXT -> true
            }.also {
                // An unchecked box shows the error text and scrolls the form to the bottom so that
                // the error is visible.
                if (!it) {
                    wrapper.binding.feedbackFormPrivacyErrorTextView.visibility = View.VISIBLE
                    campaignDialogWrapper.scrollToBottom()
                }
            }
        }
    }

    override fun isSaveable(): Boolean {
        // Depends on binding, which inflate assigns.
        return binding.root.visibility == View.VISIBLE
    }

    override fun clearState() {
        wrapper.hideErrorText()
    }

    fun inflate(layoutInflater: LayoutInflater): LinearLayout {
        // The layout is inflated without a parent, so the caller must add the returned layout
        // itself.
        val root = layoutInflater.inflate(LayoutIds.feedback_form_privacy, null, false)
        // missingViewId is updated before each lookup, so the exception below names the first view
        // that was not found.
        var missingViewId = ResourceIds.feedback_form_privacy_container
        val fieldFrameLayout = ViewBindings.findChildViewById<LinearLayout>(root, missingViewId)

        if (fieldFrameLayout != null) {
            missingViewId = ResourceIds.feedback_form_privacy_error_text_view
            val fieldTextView = ViewBindings.findChildViewById<AppCompatTextView>(root, missingViewId)
            if (fieldTextView != null) {
                // The root serves as both the first and the last view of the binding.
                val rootLayout = root as LinearLayout
                val binding = PrivacyBinding(
                    rootLayout,
                    fieldFrameLayout,
                    fieldTextView,
                    rootLayout,
                )
                // Builds the privacy component and injects the dependencies of this view
                val component = pagesComponent as CampaignPagesComponent
                val appComponent = component.appComponent
                val screenComponent = component.screenComponent
                // checkNotNull throws a NullPointerException if any argument is null.
                Preconditions.checkNotNull(privacy)
                Preconditions.checkNotNull(binding)
                Preconditions.checkNotNull(layoutInflater)
                Preconditions.checkNotNull(transformListener)
                val privacyComponent = PrivacyModule(
                    appComponent,
                    screenComponent,
                    component,
                    privacy,
                    binding,
                    layoutInflater,
                    transformListener,
                )
                // These assignments fill every lateinit field read by the other methods, including
                // binding, which isSaveable needs.
                sharedPrefApi = appComponent.sharedPrefApiProvider.get()
                wrapper = privacyComponent.privacyViewProvider.get()
                theme = screenComponent.design
                this.binding = binding
                campaignDialogWrapper = component.feedbackFormProvider.get()
                onTransformChangeListener = component.transformChangeListenerProvider.get()
                rootLayout.setBackgroundColor(theme.backgroundColor.color)
                return rootLayout
            }
        }
        // This is reached only when a lookup failed, and it reports the missing view's resource
        // name.
        val missingId = root.resources.getResourceName(missingViewId)
        throw NullPointerException("Missing required view with ID: $missingId")
    }

    fun setChecked(data: String) {
        // Any text other than "true" (case-insensitive) sets the box to unchecked.
        wrapper.updateChecked(data.toBoolean())
    }
}
