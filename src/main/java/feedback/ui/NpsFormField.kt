/*
 * Renders a score question as a form field backed by a seek bar, with question text, low and high
 * bound labels, a required mark and a warning line. onInflate must run first: it inflates the
 * layout, resolves dependencies from the pages component and assigns the lateinit wrapper and
 * binding that the other methods read. A chosen score goes from the listener into fieldResult,
 * clears any warning and notifies transformChangeListener. The wrapper's selection is the shared
 * state: saveValue persists it, setShown clears it when hidden, and onWarning swaps thumb and
 * track color between error and accent.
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

class NpsFormField(
  field: Field,
  val pagesComponent: Marker
) : FieldViewBase(field) {
  lateinit var npsWrapper: NpsWidget

  lateinit var layoutBinding: NpsLayoutBinding

  /**
   * The listener is handed to NpsFieldModule in onInflate, and onValueChanged reaches a listener
   * through npsWrapper.onNpsChangeListener.
   */
  val scoreListener: NpsChangeListener = object :
    NpsChangeListener {
    override fun onScoreSelected(
      score: Int
    ) {
      // The score is stored first and the warning cleared before the change listener runs, so
      // listeners see the new value with no warning.
      fieldResult.fieldValue = score

      clearWarning()

      transformChangeListener.onStart(
        this@NpsFormField
      )
    }
  }

  /**
   * Restores a saved score given as a decimal string; a non-numeric string makes toInt throw
   * NumberFormatException. The seek bar moves in steps of ten, so a score of 7 becomes progress
   * 70. The track is tinted with the accent color, then the listener is invoked so fieldResult and
   * change listeners match what is drawn.
   */
  override fun onValueChanged(data: String) {
    val score = data.toInt()
    npsWrapper.selection = score
    npsWrapper.seekBar.progress = score * 10
    npsWrapper.seekBar.thumb = npsWrapper.thumb
    npsWrapper.seekBar.thumbOffset = 0
    // 77 of 255 is about 30% opacity.
    npsWrapper.setTrackColor(
      ColorUtils.setAlphaComponent(
        npsWrapper.design.accentColor().color,
        77
      )
    )
    npsWrapper.onNpsChangeListener.onScoreSelected(score)
  }

  /**
   * Hiding the field drops the selection, so a later saveValue saves nothing. The thumb and the
   * control-colored track are reset only when a score had been chosen, so an untouched bar is left
   * as it is.
   */
  override fun setShown(isVisible: Boolean) {
    super.setShown(isVisible)
    if (!isVisible) {
      val wrapper = npsWrapper
      if (wrapper.selection != null) {
        wrapper.isTracking = false
        wrapper.applyThumb(wrapper.emptyThumb)
        wrapper.setTrackColor(
          ColorUtils.setAlphaComponent(
            wrapper.design.controlColor.color,
            77
          )
        )
      }
      wrapper.selection = null
    }
  }

  /**
   * The data argument is ignored and the current selection is saved instead. For example,
   * selection 8 saves "8", and nothing is saved while no score is chosen.
   */
  override fun saveValue(data: String) {
    if (npsWrapper.selection != null) {
      super.saveValue(npsWrapper.selection.toString())
    }
  }

  /**
   * The warning text and its visibility follow hasPendingWarning in every case. The thumb and
   * track change only on a transition: entering a warning switches to the warning thumb and error
   * color, and leaving one restores the normal thumb and accent color. When no warning is pending
   * and none was shown, the method returns before touching the track.
   */
  override fun onWarning(
    warning: String
  ) {
    layoutBinding.warningText.visibility =
      if (hasPendingWarning) View.VISIBLE else View.GONE
    layoutBinding.warningText.text = warning

    val colorValue =
      if (hasPendingWarning) {
        npsWrapper.showWarning = hasPendingWarning
        npsWrapper.applyThumb(npsWrapper.warningThumb)
        npsWrapper.design.errorColor()
      } else if (npsWrapper.showWarning) {
        npsWrapper.showWarning = hasPendingWarning
        npsWrapper.applyThumb(npsWrapper.thumb)
        npsWrapper.design.accentColor()
      } else {
        return
      }
    npsWrapper.setTrackColor(
      ColorUtils.setAlphaComponent(
        colorValue.color,
        77
      )
    )
  }

  override fun onInflate(
    campaignType: CampaignType,
    layoutInflater: LayoutInflater
  ): LinearLayout {
    // Each child is looked up with requireChild, so a layout missing any of these IDs fails here
    // with a NullPointerException that names the resource, rather than later on a null view.
    val view = layoutInflater.inflate(LayoutIds.npsLayout, null, false)
    val warningText = view.requireChild(ResourceIds.warningText) as AppCompatTextView
    val root = view as LinearLayout
    val requiredMark = view.requireChild(ResourceIds.requiredMark) as AppCompatTextView
    val questionText = view.requireChild(ResourceIds.questionText) as AppCompatTextView
    val scaleView = view.requireChild(ResourceIds.scaleLayout)
    val scoreText1 = scaleView.requireChild(ResourceIds.scoreText1) as TextView
    val scoreText2 = scaleView.requireChild(ResourceIds.scoreText2) as TextView
    val scoreText3 = scaleView.requireChild(ResourceIds.scoreText3) as TextView
    val scaleLayout = scaleView as ConstraintLayout
    val labelLowBound = scaleView.requireChild(ResourceIds.labelLowBound) as TextView
    val scoreText4 = scaleView.requireChild(ResourceIds.scoreText4) as TextView
    val scoreText5 = scaleView.requireChild(ResourceIds.scoreText5) as TextView
    val scoreLabelsLayout = scaleView.requireChild(ResourceIds.scoreLabelsLayout) as LinearLayout
    val labelMoreBound = scaleView.requireChild(ResourceIds.labelMoreBound) as TextView
    val seekBar = scaleView.requireChild(ResourceIds.seekBar) as SeekBar
    val scoreText6 = scaleView.requireChild(ResourceIds.scoreText6) as TextView
    val scoreText7 = scaleView.requireChild(ResourceIds.scoreText7) as TextView
    val scoreText8 = scaleView.requireChild(ResourceIds.scoreText8) as TextView
    val scoreText9 = scaleView.requireChild(ResourceIds.scoreText9) as TextView
    val scoreText10 = scaleView.requireChild(ResourceIds.scoreText10) as TextView
    val scoreText11 = scaleView.requireChild(ResourceIds.scoreText11) as TextView
    // The guideline is only checked for presence; its reference is not kept.
    scaleView.requireChild(ResourceIds.scaleGuideline) as Guideline

    val scaleBinding = NpsScaleBinding(
      scaleLayout, scoreText1, scoreText2, scoreText3, labelLowBound,
      scoreText4, scoreText5, scoreLabelsLayout, labelMoreBound, seekBar,
      scoreText6, scoreText7, scoreText8, scoreText9, scoreText10, scoreText11
    )
    val formLayout = NpsLayoutBinding(
      root,
      warningText,
      requiredMark,
      questionText,
      scaleBinding
    )

    // Any other Marker implementation fails this cast.
    val pages = pagesComponent as CampaignPagesComponent
    val appComponent = pages.appComponent
    val screenComponent = pages.screenComponent
    // These checks fail early if fieldModel, the binding or the listener is null, before the
    // module is built.
    dagger.internal.Preconditions.checkNotNull(fieldModel)
    dagger.internal.Preconditions.checkNotNull(formLayout)
    dagger.internal.Preconditions.checkNotNull(scoreListener)
    val npsComponent = NpsFieldModule(
      appComponent,
      screenComponent,
      pages,
      formLayout,
      scoreListener
    )
    // Dependencies are assigned before styling. design must be set before the with blocks below
    // read it, and npsWrapper and fieldResult must exist before any score callback runs.
    transformChangeListener = pages.transformChangeListenerProvider.get()

    binding = npsComponent.bindingProvider.get()

    sharedPrefApi = appComponent.sharedPrefApiProvider.get()

    design = screenComponent.design

    npsWrapper = npsComponent.npsWrapperProvider.get()

    layoutBinding = formLayout

    fieldResult = FieldResult(fieldModel)

    with(warningText) {
      setTextColor(
          design.errorColor()
      )
      setTextSize(
          TypedValue.COMPLEX_UNIT_PX,
          design.secondaryFont()
            .textSize().value.pxValue
      )
      typeface =
        design.secondaryFont()
          .wrapTypeface(
            typeface
          )
    }

    with(questionText) {
      setTextColor(
          design.textColor
      )

      // A null or empty question hides the text view instead of leaving a blank line.
      visibility = if (fieldModel.value.isNullOrEmpty()) View.GONE else View.VISIBLE
      text = fieldModel.value
      setTextSize(
          TypedValue.COMPLEX_UNIT_PX,
          design.primaryFont()
            .textSize().value.pxValue
      )
      typeface =
        design.primaryFont()
          .wrapTypeface(
            typeface
          )
    }
    with(labelLowBound) {
      setTextColor(
          design.secondaryColor
      )
      text = fieldModel.messages?.negative
      setTextSize(
          TypedValue.COMPLEX_UNIT_PX,
          design.secondaryFont()
            .textSize().value.pxValue
      )
      typeface =
        design.secondaryFont()
          .wrapTypeface(
            typeface
          )
    }
    with(requiredMark) {
      setTextColor(
          design.errorColor()
      )
      setTextSize(
          TypedValue.COMPLEX_UNIT_PX,
          design.primaryFont()
            .textSize().value.pxValue
      )
      typeface =
        design.primaryFont()
          .wrapTypeface(
            typeface
          )
      // Only an explicit true shows the mark; null or false leaves the visibility the layout
      // defines.
      if (fieldModel.required == true) visibility = View.VISIBLE
    }

    with(labelMoreBound) {
      setTextColor(
          design.secondaryColor
      )
      text = fieldModel.messages?.positive
      setTextSize(
          TypedValue.COMPLEX_UNIT_PX,
          design.secondaryFont()
            .textSize().value.pxValue
      )
      typeface =
        design.secondaryFont()
          .wrapTypeface(
            typeface
          )
    }
    return root
  }
}

// Looks up a required child view and fails with its resource name when it is missing.
private fun View.requireChild(id: Int): View {
  val child: View? = androidx.viewbinding.ViewBindings.findChildViewById(this, id)
  return child ?: throw NullPointerException(
    "Missing required view with ID: " + resources.getResourceName(id)
  )
}
