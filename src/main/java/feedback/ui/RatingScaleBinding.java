/*
 * Holds the views of a rating scale, so callers can reach the seek bar, the label container and
 * the two end texts by field.
 */
package feedback.ui;

import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

/**
 * The rating scale: the seek bar and the container of the numbers above it.
 */
public final class RatingScaleBinding implements ViewBinding {
    private final ConstraintLayout rootView;
    public final TextView negativeText;
    public final LinearLayout feedbackFormRatingWidgetContainer;
    public final TextView positiveText;
    public final SeekBar feedbackFormRatingWidgetSeekBar;

    /**
     * Arguments are positional: the label container comes between the negative and positive texts,
     * and the seek bar comes last.
     */
    public RatingScaleBinding(ConstraintLayout scaleRoot, TextView negativeText, LinearLayout labelsLayout,
            TextView positiveText, SeekBar seekBar) {
        this.rootView = scaleRoot;
        this.negativeText = negativeText;
        this.feedbackFormRatingWidgetContainer = labelsLayout;
        this.positiveText = positiveText;
        this.feedbackFormRatingWidgetSeekBar = seekBar;
    }

    @Override
    public ConstraintLayout getRoot() {
        return rootView;
    }
}
