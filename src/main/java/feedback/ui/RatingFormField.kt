/*
 * Shows a rating field as a seek-bar scale and keeps the chosen value in fieldResult. onInflate
 * must run first. It inflates and checks the layout, builds a RatingFieldComponent that supplies
 * the dependencies and the RatingWidgetController, and styles each text view from design.
 * ratingChangeListener is handed to that component; it stores each step, clears the warning and
 * notifies transformChangeListener. setShown, saveValue and onWarning then read or reset the
 * controller's selectedValue, suppressSnap and thumb state.
 */
package feedback.ui

import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.SeekBar
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Guideline
import androidx.core.graphics.ColorUtils
import ixrenia.LayoutIds
import ixrenia.ResourceIds
import feedback.shared.sdk.api.network.entities.CampaignType
import feedback.shared.sdk.api.network.entities.Field
import feedback.shared.sdk.api.network.entities.FieldResult

class RatingFormField(field: Field, val pagesComponent: Marker) : FieldViewBase(field) {

    /**
     * Both fields are lateinit and set only in onInflate. Calling onValueChanged, setShown,
     * saveValue or onWarning earlier throws UninitializedPropertyAccessException.
     */
    lateinit var uxFormRatingLayoutBinding: RatingLayoutBinding
    lateinit var uxFormRatingWrapper: RatingWidgetController

    /**
     * fieldResult and transformChangeListener are assigned in onInflate, so a step that arrives
     * before inflation would fail.
     */
    val ratingChangeListener = object : StepListener {
        override fun onStep(value: Int) {
            fieldResult.fieldValue = value
            clearWarning()
            transformChangeListener.onStart(this@RatingFormField)
        }

    }

    override fun onInflate(campaignType: CampaignType, layoutInflater: LayoutInflater): LinearLayout {
        // Fails with the resource name of a view missing from the inflated layout
        fun missingView(parent: View, id: Int): Nothing =
            throw NullPointerException("Missing required view with ID: " + parent.resources.getResourceName(id))

        // The view is inflated with no parent and attachToRoot false, so it comes back detached
        // for the caller to add.
        val rootView = layoutInflater.inflate(LayoutIds.ratingField, null, false)
        val warningText = androidx.viewbinding.ViewBindings.findChildViewById(rootView, ResourceIds.warningText) as AppCompatTextView?
            ?: missingView(rootView, ResourceIds.warningText)
        // The layout root is cast to LinearLayout; any other root type throws ClassCastException.
        val root = rootView as LinearLayout
        val requiredMark = androidx.viewbinding.ViewBindings.findChildViewById(rootView, ResourceIds.requiredMark) as AppCompatTextView?
            ?: missingView(rootView, ResourceIds.requiredMark)
        val titleText = androidx.viewbinding.ViewBindings.findChildViewById(rootView, ResourceIds.titleText) as AppCompatTextView?
            ?: missingView(rootView, ResourceIds.titleText)
        // The scale's own children are looked up inside scaleView, not inside the root.
        val scaleView = androidx.viewbinding.ViewBindings.findChildViewById(rootView, ResourceIds.ratingScale) as View?
            ?: missingView(rootView, ResourceIds.ratingScale)
        val scaleRoot = scaleView as ConstraintLayout
        val negativeText = androidx.viewbinding.ViewBindings.findChildViewById(scaleView, ResourceIds.negativeText) as TextView?
            ?: missingView(scaleView, ResourceIds.negativeText)
        val labelsLayout = androidx.viewbinding.ViewBindings.findChildViewById(scaleView, ResourceIds.labelsLayout) as LinearLayout?
            ?: missingView(scaleView, ResourceIds.labelsLayout)
        val positiveText = androidx.viewbinding.ViewBindings.findChildViewById(scaleView, ResourceIds.positiveText) as TextView?
            ?: missingView(scaleView, ResourceIds.positiveText)
        val seekBar = androidx.viewbinding.ViewBindings.findChildViewById(scaleView, ResourceIds.seekBar) as SeekBar?
            ?: missingView(scaleView, ResourceIds.seekBar)
        // The guideline is checked for presence only and is not kept in the binding.
        if (androidx.viewbinding.ViewBindings.findChildViewById(scaleView, ResourceIds.guideline) as Guideline? == null) {
            missingView(scaleView, ResourceIds.guideline)
        }

        RatingLayoutBinding(
            root, warningText, requiredMark, titleText,
            RatingScaleBinding(scaleRoot, negativeText, labelsLayout, positiveText, seekBar)
        ).apply {
            // This cast throws ClassCastException unless pagesComponent is a
            // CampaignPagesComponent.
            val component = pagesComponent as CampaignPagesComponent
            val appComponent = component.appComponent
            val screenComponent = component.screenComponent
            dagger.internal.Preconditions.checkNotNull(fieldModel)
            dagger.internal.Preconditions.checkNotNull(this)
            dagger.internal.Preconditions.checkNotNull(ratingChangeListener)
            // The component receives this binding and ratingChangeListener, and the custom binding
            // and rating controller below are taken from it.
            val fieldComponent = RatingFieldComponent(appComponent, screenComponent, component, fieldModel, this, ratingChangeListener)

            // These base-class dependencies are assigned before any styling, because every styling
            // block below reads design.
            transformChangeListener = component.transformChangeListenerProvider.get()
            binding = fieldComponent.provideFieldCustomBinding.get()
            sharedPrefApi = appComponent.sharedPrefApiProvider.get()
            design = screenComponent.design

            uxFormRatingLayoutBinding = this
            uxFormRatingWrapper = fieldComponent.provideFieldRatingWrapper.get()
            // Each inflation starts a new FieldResult, so a value stored by an earlier inflation
            // is not carried over.
            fieldResult = FieldResult(fieldModel)

            warningText.apply {
                setTextColor(design.errorColor())
                setTextSize(TypedValue.COMPLEX_UNIT_PX, design.tertiaryFont.textSize().value.pxValue)
                typeface = design.tertiaryFont.wrapTypeface(typeface)
            }
            titleText.apply {
                setTextColor(design.textColor)
                // The title is hidden when the field's value is null or empty.
                visibility = if (fieldModel.value.isNullOrEmpty()) View.GONE else View.VISIBLE
                text = fieldModel.value
                setTextSize(TypedValue.COMPLEX_UNIT_PX, design.secondaryFont().textSize().value.pxValue)
                typeface = design.secondaryFont().wrapTypeface(typeface)
            }
            negativeText.apply {
                setTextColor(design.hintColor)
                text = fieldModel.messages?.negative
                setTextSize(TypedValue.COMPLEX_UNIT_PX, design.tertiaryFont.textSize().value.pxValue)
                typeface = design.tertiaryFont.wrapTypeface(typeface)
            }
            requiredMark.apply {
                setTextColor(design.errorColor())
                setTextSize(TypedValue.COMPLEX_UNIT_PX, design.secondaryFont().textSize().value.pxValue)
                typeface = design.secondaryFont().wrapTypeface(typeface)
                // The mark is only ever made visible here; when the field is not required, it
                // keeps the layout's own visibility.
                if (fieldModel.required == true) {
                    visibility = View.VISIBLE
                }
            }
            positiveText.apply {
                setTextColor(design.hintColor)
                text = fieldModel.messages?.positive
                setTextSize(TypedValue.COMPLEX_UNIT_PX, design.tertiaryFont.textSize().value.pxValue)
                typeface = design.tertiaryFont.wrapTypeface(typeface)
            }
        }
        return root
    }

    override fun onValueChanged(data: String) {
        // Throws NumberFormatException if data is not an integer string.
        uxFormRatingWrapper.selectRating(data.toInt())
    }

    override fun setShown(visible: Boolean) {
        super.setShown(visible)

        // Hiding always clears the selection, but the thumb and track are reset only if a value
        // was selected. Alpha 77 is about 30% of 255.
        if (!visible) {
            uxFormRatingWrapper.selectedValue?.let {
                uxFormRatingWrapper.userDragging = false
                uxFormRatingWrapper.setThumbDrawable(uxFormRatingWrapper.thumbDrawableNormal)
                uxFormRatingWrapper.tintProgress(ColorUtils.setAlphaComponent(uxFormRatingWrapper.design.controlColor.color, 77))
            }

            uxFormRatingWrapper.selectedValue = null
        }
    }

    override fun saveValue(data: String) {
        // The data argument is ignored: the controller's selectedValue is saved as text, and
        // nothing is saved while it is null.
        uxFormRatingWrapper.selectedValue?.let {
            super.saveValue(uxFormRatingWrapper.selectedValue.toString())
        }
    }

    override fun onWarning(warning: String) {

        // Visibility follows hasPendingWarning, while the text is replaced in both cases.
        uxFormRatingLayoutBinding.warningText.visibility = if (hasPendingWarning) View.VISIBLE else View.GONE
        uxFormRatingLayoutBinding.warningText.text = warning

        uxFormRatingWrapper.run {
            // A pending warning sets suppressSnap and paints the thumb and track in the error
            // color. Clearing restores the selected look only when suppressSnap was set, so
            // repeated clears leave the thumb alone.
            if (hasPendingWarning) {
                suppressSnap = hasPendingWarning
                setThumbDrawable(thumbDrawableHighlight)
                tintProgress(ColorUtils.setAlphaComponent(design.errorColor().color, 77))
            } else if (suppressSnap) {
                suppressSnap = hasPendingWarning
                setThumbDrawable(thumbDrawableSelected)
                tintProgress(ColorUtils.setAlphaComponent(design.controlActiveColor.color, 77))
            }
        }

    }


}
