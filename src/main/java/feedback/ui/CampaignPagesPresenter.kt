/*
 * Renders one page of a feedback campaign into the form dialog and registers that page's field,
 * button and privacy views with the CampaignController. The constructor builds the pages
 * component, whose injection fills the lateinit properties; renderPages can then be called for the
 * page campaignPages currently points at. Each render clears the previous page's views and builds
 * a view per field and button. It reuses a single privacy view across pages, hands all of them to
 * loadPage and then replays values stored in SharedPrefApi. clearTransforms asks the loaded fields
 * and privacy items to save their values.
 */
package feedback.ui

import android.view.LayoutInflater
import android.view.View
import feedback.shared.sdk.api.network.entities.ButtonType
import feedback.shared.sdk.api.network.entities.Campaign
import feedback.shared.sdk.api.network.entities.CampaignPagesResult
import feedback.shared.sdk.api.network.entities.CampaignType
import feedback.shared.sdk.api.network.entities.FieldType

class CampaignPagesPresenter(campaignComponent: @JvmSuppressWildcards ScreenComponent) {
    lateinit var currentCampaign: Campaign
    lateinit var campaignPages: CampaignPages
    lateinit var campaignPagesResult: CampaignPagesResult
    private var privacyWrapper: PrivacyFieldView? = null
    val campaignPagesComponent: CampaignPagesComponent
    lateinit var transformManager: CampaignController
    lateinit var campaignResultListener: CampaignListener
    lateinit var campaignDialogWrapper: BaseFeedbackForm


    /**
     * Declared before init so it is already set when init passes it to the component builder;
     * property initializers and init blocks run in source order.
     */
    val pageHandler = CampaignPageHandler(this)

    init {
        campaignPagesComponent = campaignComponent.newPagesComponentBuilder().build(
            FormDismissCallback(this),
            pageHandler
        )
        // Fills the lateinit properties; campaignDialogWrapper is read right after, so it throws
        // UninitializedPropertyAccessException if injection does not set it.
        campaignPagesComponent.injectMembers(this)
        campaignDialogWrapper.hideKeyboard()
    }

    /**
     * Calls saveValue with an empty string on every loaded field and savePrivacyId on every
     * privacy item; each decides what is stored, so a checkbox field still saves its selected ids,
     * while BasePrivacyWrapper stores nothing for empty data.
     */
    fun clearTransforms() {
        transformManager.fields.forEach {
            it.saveValue("")
        }
        transformManager.privacyItems.forEach {
            it.savePrivacyId("")
        }
    }

    fun renderPages() {
        val buttonFieldList: ArrayList<BaseButtonWrapper> = ArrayList()
        val fieldModelList = ArrayList<FieldViewBase>()
        campaignDialogWrapper.bindContent()
        campaignDialogWrapper.run {
            this.formLayout?.let { frameLayout ->
                frameLayout.scrollView?.let {
                    it.fullScroll(View.FOCUS_UP)
                    it.smoothScrollTo(0, 0)
                }
            }
            // One-based page number for the counter: with currentIndex 1 and three pages the
            // counter reads 2/3; it stays empty when progress is disabled or missing.
            val pagesNumber = campaignPages.currentIndex + 1
            val totalPages = campaignPages.pages.size
            campaignDialogWrapper.formLayout.let { layout ->
                // shows the page counter and removes the views of the previous page
                val pageCounter = layout?.pageCounter
                if (this.currentCampaign.progress?.enabled == true) {
                    pageCounter?.text = "$pagesNumber/$totalPages"
                } else pageCounter?.text = ""
                layout?.buttonContainer?.removeAllViews()
                layout?.fieldLayoutWrapper?.removeAllViews()
            }
        }

        campaignPages.currentPage().fields.forEach { field ->
            val view = when (field.type) {
                FieldType.SMILES -> SmilesFieldView(field, campaignPagesComponent)
                FieldType.COMMENT -> CommentFieldWrapper(field, campaignPagesComponent)
                FieldType.EMAIL -> EmailFieldWrapper(field, campaignPagesComponent)
                FieldType.IMAGE -> ImageField(field, campaignPagesComponent)
                FieldType.TEXT, FieldType.HEADER -> TextField(field, campaignPagesComponent)
                FieldType.RADIO_BUTTONS -> RadioGroupField(field, campaignPagesComponent)
                FieldType.CHECK_BOXES -> CheckBoxFieldWrapper(field, pagesComponent = campaignPagesComponent)
                FieldType.NPS -> NpsFormField(field, campaignPagesComponent)
                FieldType.SCREENSHOT -> AttachmentScreenshotPage(field, campaignPagesComponent)
                FieldType.RATING -> RatingFormField(field, campaignPagesComponent)
            }

            // addField returns the field view that is later passed to loadPage and to the value
            // restore below.
            val result = campaignDialogWrapper.addField(view)
            fieldModelList.add(result)
        }
        campaignPages.currentPage().buttons.forEach { button ->
            when (button.type) {
                ButtonType.BUTTON -> {
                    val buttonResult = ButtonFieldView(button, campaignPagesComponent)
                        campaignDialogWrapper.currentActivityHelper.activity?.let { activity ->
                            val buttonLayoutResId = when (campaignDialogWrapper.currentCampaign.type) {
                                CampaignType.POPUP -> buttonResult.viewResId
                                CampaignType.BOTTOM_SHEET -> buttonResult.layoutResId
                            }
                            val inflatedView = LayoutInflater.from(activity).inflate(buttonLayoutResId, null)
                            buttonResult.bind(inflatedView)

                        campaignDialogWrapper.formLayout?.buttonContainer?.addView(inflatedView)
                    }
                    buttonFieldList.add(buttonResult)
                }
            }
        }
        val currentPrivacy = currentCampaign.privacy

        if (currentPrivacy != null && currentPrivacy.enabled) {
            // the privacy view is created only once and shared by all pages
            if (privacyWrapper == null) {
                val privacyField = PrivacyFieldView(currentPrivacy, campaignPagesComponent)
                campaignDialogWrapper.currentActivityHelper.activity?.let { activity ->
                    campaignDialogWrapper.formLayout?.privacyContainer?.addView(
                        privacyField.inflate(LayoutInflater.from(activity))
                    )
                }
                privacyWrapper = privacyField
            }

            // the privacy view is visible only on the pages listed for it; a saved state is restored once
            privacyWrapper?.let { wrapper ->
                val shouldShowPrivacy = wrapper.privacy.privacyPages.contains(campaignPages.currentPage().id)
                wrapper.binding.root.visibility = if (shouldShowPrivacy) View.VISIBLE else View.GONE
                val privacyId: String = "privacyId"
                // Reads the key that BasePrivacyWrapper.savePrivacyId writes and deletes it, so
                // later pages keep the view's current state.
                if (wrapper.sharedPrefApi.preferences.contains(privacyId)) {
                    val value: String = wrapper.sharedPrefApi.preferences.getString(privacyId, "")
                        ?: throw NullPointerException("value not found")
                    wrapper.setChecked(value)
                    wrapper.sharedPrefApi.remove(privacyId)
                }
            }
        }

        // Empty while no privacy view has been created, for example when privacy is disabled.
        val privacyViews: List<BasePrivacyWrapper> = listOfNotNull(privacyWrapper)
        transformManager.loadPage(fields = fieldModelList, buttons = buttonFieldList, privacyItems = privacyViews)

        // restores the values saved for the fields of this page
        fieldModelList.forEach { field ->
            val id = field.fieldModel.id
            // Each stored value is deleted after it is applied, so it is replayed only once; a
            // checkbox field receives its ids joined by commas, as its saveValue stored them.
            if (field.sharedPrefApi.preferences.contains(id)) {
                val value: String = field.sharedPrefApi.preferences.getString(field.fieldModel.id, "")
                    ?: throw NullPointerException("value not found")
                field.onValueChanged(value)
                field.sharedPrefApi.remove(field.fieldModel.id)
            }
        }

        // Shows the form's dialog with this page; onDestroyView shows it again after onShow hid it.
        campaignDialogWrapper.onDestroyView()
    }
}
