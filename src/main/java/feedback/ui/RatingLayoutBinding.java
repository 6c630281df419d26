/*
 * Holds the views of a rating question: the root row, warning text, required mark, title and the
 * nested rating scale.
 */
package feedback.ui;

import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;

public final class RatingLayoutBinding implements ViewBinding {
    private final LinearLayout rootView;
    public final AppCompatTextView warningText;
    public final AppCompatTextView requiredMark;
    public final AppCompatTextView titleText;
    /**
     * Nested scale binding, through which the seek bar and its labels are reached.
     */
    public final RatingScaleBinding feedbackFormRatingWidget;

    public RatingLayoutBinding(LinearLayout root, AppCompatTextView warningText, AppCompatTextView requiredMark,
            AppCompatTextView titleText, RatingScaleBinding scale) {
        this.rootView = root;
        this.warningText = warningText;
        this.requiredMark = requiredMark;
        this.titleText = titleText;
        this.feedbackFormRatingWidget = scale;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }
}
