/*
 * Holds the views of a single-choice field: the root, error text, radio group, required mark and
 * title.
 */
package feedback.ui

import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatTextView
import androidx.viewbinding.ViewBinding
import feedback.shared.sdk.utils.exradiolayout.CompoundFrameLayoutRadioGroup

class RadioLayoutBinding(
    root: LinearLayout,
    val errorText: AppCompatTextView,
    radioGroup: CompoundFrameLayoutRadioGroup,
    val requiredMark: AppCompatTextView,
    val fieldTitle: AppCompatTextView
) : ViewBinding {
    private val rootView = root
    /**
     * The radioGroup constructor argument, exposed under this property name.
     */
    val feedbackFormRadioGroup = radioGroup

    override fun getRoot(): LinearLayout = rootView
}
