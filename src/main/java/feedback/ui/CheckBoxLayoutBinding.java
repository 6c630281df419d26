/*
 * Holds the views of one checkbox field's layout so the controller can reach them without lookups:
 * the root row, the question and value texts, the warning text and the container the options go
 * into.
 */
package feedback.ui;

import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;

public final class CheckBoxLayoutBinding implements ViewBinding {
    /**
     * Private, and reached only through getRoot, which narrows the return type to LinearLayout.
     */
    private final LinearLayout rootView;
    public final AppCompatTextView warningText;
    /** The options' container. */
    public final LinearLayout feedbackFormCheckGroup;
    public final AppCompatTextView fieldQuestionText;
    public final AppCompatTextView fieldValueText;

    public CheckBoxLayoutBinding(LinearLayout root, AppCompatTextView warningText, LinearLayout optionsContainer,
            AppCompatTextView fieldQuestionText, AppCompatTextView fieldValueText) {
        this.rootView = root;
        this.warningText = warningText;
        this.feedbackFormCheckGroup = optionsContainer;
        this.fieldQuestionText = fieldQuestionText;
        this.fieldValueText = fieldValueText;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }
}
