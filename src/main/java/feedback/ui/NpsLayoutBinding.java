/*
 * Holds the views of an NPS question: the root row, warning text, required mark, question text and
 * the nested scale binding.
 */
package feedback.ui;

import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;

public final class NpsLayoutBinding implements ViewBinding {
    private final LinearLayout rootView;
    public final AppCompatTextView warningText;
    public final AppCompatTextView requiredMark;
    public final AppCompatTextView questionText;
    /**
     * Nested binding, so the scale's views are reached through widget rather than directly.
     */
    public final NpsScaleBinding widget;

    public NpsLayoutBinding(LinearLayout root, AppCompatTextView warningText, AppCompatTextView requiredMark,
            AppCompatTextView questionText, NpsScaleBinding widget) {
        this.rootView = root;
        this.warningText = warningText;
        this.requiredMark = requiredMark;
        this.questionText = questionText;
        this.widget = widget;
    }

    @Override
    public LinearLayout getRoot() {
        // Returns the root given to the constructor.
        return rootView;
    }
}
