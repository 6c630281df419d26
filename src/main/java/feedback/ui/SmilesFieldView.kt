/*
 * Renders a five-smile rating field and keeps its selection, stored result and warning display in
 * step. onInflate checks that every required child view exists, builds a SmilesFieldComponent from
 * the pages component to get the binding, smile group, design and listeners, then styles the texts
 * and sizes the row by campaign type. A user pick reaches selectionListener, which writes the
 * first selected value as an integer into fieldResult, clears any warning and notifies
 * transformChangeListener. onValueChanged goes the other way, turning a value from 0 to 4 into a
 * check of the matching smile. setShown, saveValue and onWarning read the same smilesGroup, so
 * onInflate must run first.
 */
package feedback.ui

import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView

import feedback.shared.sdk.api.network.entities.CampaignType
import feedback.shared.sdk.api.network.entities.Field
import feedback.shared.sdk.api.network.entities.FieldResult
import feedback.shared.sdk.utils.exradiolayout.CompoundFrameLayoutRadioGroup
import feedback.shared.sdk.utils.exradiolayout.RadioFrameLayout

import ixrenia.LayoutIds
import ixrenia.ResourceIds
import dagger.internal.Preconditions
import androidx.viewbinding.ViewBindings

internal class SmilesFieldView(
    field: Field,
    private val pagesComponent: Marker
) :
    FieldViewBase(field) {

    /**
     * Assigned only by onInflate, so onWarning before inflation throws
     * UninitializedPropertyAccessException.
     */
    lateinit var uxFormSmilesLayoutBinding: SmilesGroupBinding

    /**
     * Passed to SmilesFieldComponent during inflation and run on selection changes; it reads
     * smilesGroup and writes fieldResult, both set in onInflate.
     */
    private val selectionListener = object : Refreshable {
        override fun refresh() {
            val selectedValues = smilesGroup.selectedValues
            if (selectedValues.isNotEmpty()) {
                // Only the first selected value counts and it must parse as an integer, e.g. "3"
                // stores 3; a non-numeric value throws NumberFormatException.
                val value = selectedValues[0].toInt()
                fieldResult.fieldValue = value
            } else {
                // With nothing selected, the stored value becomes null rather than keeping the old
                // pick.
                fieldResult.fieldValue = null
            }
            clearWarning()
            transformChangeListener.onStart(this@SmilesFieldView)
        }
    }

    /**
     * Set only in onInflate, so the listener, onValueChanged, setShown, saveValue and onWarning
     * all fail if inflation has not run.
     */
    lateinit var smilesGroup: SmilesGroup

    override fun onInflate(campaignType: CampaignType, inflater: LayoutInflater): LinearLayout {
        val view = inflater.inflate(LayoutIds.ux_form_smiles_layout, null, false)
        // id always holds the ID being looked up, so after a break it names the missing view.
        var id = ResourceIds.iv_smile1
        // Every child view of the layout is required; the first missing one is reported below
        bind@ do {
            // The do-while(false) body runs once: each failed lookup breaks out to the throw
            // below, and success returns from inside.
            if (ViewBindings.findChildViewById<RadioFrameLayout>(view, id) == null) break@bind
            id = ResourceIds.iv_smile1_first
            if (ViewBindings.findChildViewById<AppCompatImageView>(view, id) == null) break@bind
            id = ResourceIds.iv_smile1_second
            if (ViewBindings.findChildViewById<AppCompatImageView>(view, id) == null) break@bind
            id = ResourceIds.linearLayoutCompat
            val group = ViewBindings.findChildViewById<CompoundFrameLayoutRadioGroup>(view, id) ?: break@bind
            id = ResourceIds.iv_smile3
            if (ViewBindings.findChildViewById<RadioFrameLayout>(view, id) == null) break@bind
            id = ResourceIds.iv_smile3_first
            if (ViewBindings.findChildViewById<AppCompatImageView>(view, id) == null) break@bind
            id = ResourceIds.iv_smile3_second
            if (ViewBindings.findChildViewById<AppCompatImageView>(view, id) == null) break@bind
            id = ResourceIds.button1
            val button1View = ViewBindings.findChildViewById<AppCompatTextView>(view, id) ?: break@bind
            id = ResourceIds.iv_smile4
            if (ViewBindings.findChildViewById<RadioFrameLayout>(view, id) == null) break@bind
            id = ResourceIds.iv_smile4_first
            if (ViewBindings.findChildViewById<AppCompatImageView>(view, id) == null) break@bind
            id = ResourceIds.iv_smile4_second
            if (ViewBindings.findChildViewById<AppCompatImageView>(view, id) == null) break@bind
            id = ResourceIds.iv_smile5
            if (ViewBindings.findChildViewById<RadioFrameLayout>(view, id) == null) break@bind
            id = ResourceIds.iv_smile5_first
            if (ViewBindings.findChildViewById<AppCompatImageView>(view, id) == null) break@bind
            id = ResourceIds.iv_smile5_second
            if (ViewBindings.findChildViewById<AppCompatImageView>(view, id) == null) break@bind
            // This cast runs partway through the checks, so a root that is not a LinearLayout
            // throws ClassCastException before iv_smile2 is checked.
            val root = view as LinearLayout
            id = ResourceIds.iv_smile2
            if (ViewBindings.findChildViewById<RadioFrameLayout>(view, id) == null) break@bind
            id = ResourceIds.iv_smile2_first
            if (ViewBindings.findChildViewById<AppCompatImageView>(view, id) == null) break@bind
            id = ResourceIds.iv_smile2_second
            if (ViewBindings.findChildViewById<AppCompatImageView>(view, id) == null) break@bind
            id = ResourceIds.button2
            val button2View = ViewBindings.findChildViewById<AppCompatTextView>(view, id) ?: break@bind
            id = ResourceIds.textView1
            val textView1View = ViewBindings.findChildViewById<AppCompatTextView>(view, id) ?: break@bind

            val smilesBinding = SmilesGroupBinding(root, group, button1View, button2View, textView1View)

            val component = pagesComponent as CampaignPagesComponent
            val appComponent = component.appComponent
            val screenComponent = component.screenComponent
            // Dagger's checkNotNull throws NullPointerException if any argument to the component
            // is null.
            Preconditions.checkNotNull(fieldModel)
            Preconditions.checkNotNull(smilesBinding)
            Preconditions.checkNotNull(selectionListener)
            val fieldModule = SmilesFieldComponent(
                appComponent,
                screenComponent,
                component,
                fieldModel,
                smilesBinding,
                selectionListener
            )

            // design must be assigned here before the styling below reads it.
            transformChangeListener = component.transformChangeListenerProvider.get()
            binding = fieldModule.bindingProvider.get()
            sharedPrefApi = appComponent.sharedPrefApiProvider.get()
            design = screenComponent.design
            smilesGroup = fieldModule.smilesGroupWrapperProvider.get()
            uxFormSmilesLayoutBinding = smilesBinding

            fieldResult = FieldResult(fieldModel)

            return smilesBinding.apply {
                // button1 uses the error colour and tertiary font, button2 the error colour and
                // secondary font, and textView1 the text colour and secondary font.
                button1.setTextColor(design.errorColor())
                button1.setTextSize(TypedValue.COMPLEX_UNIT_PX, design.tertiaryFont.textSize().value.pxValue)
                button1.typeface = design.tertiaryFont.wrapTypeface(button1.typeface)

                textView1.setTextColor(design.textColor)
                textView1.setTextSize(TypedValue.COMPLEX_UNIT_PX, design.secondaryFont().textSize().value.pxValue)
                textView1.typeface = design.secondaryFont().wrapTypeface(textView1.typeface)

                button2.setTextColor(design.errorColor())
                button2.setTextSize(TypedValue.COMPLEX_UNIT_PX, design.secondaryFont().textSize().value.pxValue)
                button2.typeface = design.secondaryFont().wrapTypeface(button2.typeface)

                // This only ever shows button2; for a field that is not required, the layout's own
                // visibility stays.
                if (fieldModel.required == true) {
                    button2.visibility = View.VISIBLE
                }
                // textView1 is hidden when fieldModel.value is null or empty.
                textView1.visibility = if (fieldModel.value.isNullOrEmpty()) View.GONE else View.VISIBLE
                textView1.text = fieldModel.value

                // The row gets 280 dp for POPUP and 328 dp for BOTTOM_SHEET, via dpToPxInt; other
                // types keep the layout width.
                campaignType.run {
                    when (this) {
                        CampaignType.POPUP -> {
                            linearLayoutCompat.layoutParams.width =
                                dpToPxInt(280)
                        }
                        CampaignType.BOTTOM_SHEET -> {
                            linearLayoutCompat.layoutParams.width =
                                dpToPxInt(328)
                        }
                        else -> {

                        }
                    }
                }
            }.root
        } while (false)
        // Reached only after a break; the exception message gives the resource name of the last
        // tried id.
        val resourceName = view.resources.getResourceName(id)
        throw NullPointerException("Missing required view with ID: " + resourceName)
    }

    /**
     * The value is one less than the smile number, e.g. "0" checks iv_smile1 and "4" checks
     * iv_smile5.
     */
    override fun onValueChanged(value: String) {
        val wrapper = smilesGroup
        // A non-numeric string throws NumberFormatException; numbers outside 0 to 4 leave the
        // group unchanged.
        val intValue = value.toInt()

        when (intValue) {
            0 -> {
                wrapper.groupLayout.check(ResourceIds.iv_smile1)
            }
            1 -> {
                wrapper.groupLayout.check(ResourceIds.iv_smile2)
            }
            2 -> {
                wrapper.groupLayout.check(ResourceIds.iv_smile3)
            }
            3 -> {
                wrapper.groupLayout.check(ResourceIds.iv_smile4)
            }
            4 -> {
                wrapper.groupLayout.check(ResourceIds.iv_smile5)
            }
            else -> {

            }
        }
    }

    /**
     * When hidden, the group is checked with -1 instead of a smile id, and each unchecked item's
     * first icon is set to full opacity.
     */
    override fun setShown(result: Boolean) {
        super.setShown(result)
        if (!result) {
            val wrapper = smilesGroup
            wrapper.groupLayout.check(-1)
            for (item in wrapper.items) {
                if (!item.layout.checked) {
                    item.firstIcon.alpha = 1.0f
                }
            }
        }
    }

    /**
     * The argument is ignored: the first selected smile value is saved instead, and nothing is
     * saved with no selection.
     */
    override fun saveValue(value: String) {
        if (smilesGroup.selectedValues.isNotEmpty()) {
            super.saveValue(smilesGroup.selectedValues[0])
        }
    }

    override fun onWarning(text: String) {
        // The text is set even when button1 is hidden because no warning is pending.
        uxFormSmilesLayoutBinding.button1.visibility = if (hasPendingWarning) View.VISIBLE else View.GONE
        uxFormSmilesLayoutBinding.button1.text = text

        // With a pending warning, every item's error image is shown; otherwise hideError runs on
        // each item.
        val showError = hasPendingWarning
        for (item in smilesGroup.items) {
            if (showError) {
                item.errorImage.visibility = View.VISIBLE
                continue
            }
            item.hideError()
        }
    }
}
