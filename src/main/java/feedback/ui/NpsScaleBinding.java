/*
 * Holds the views of a 0 to 10 score scale, so callers can reach the seek bar, the label container
 * and each score label by field.
 */
package feedback.ui;

import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

/**
 * The NPS scale: the seek bar and the labels 0 to 10 above it (in their container).
 */
public final class NpsScaleBinding implements ViewBinding {
    private final ConstraintLayout rootView;
    public final SeekBar feedbackFormNpsWidgetSeekBar;
    public final LinearLayout container;
    public final TextView label0;
    public final TextView label1;
    public final TextView label2;
    public final TextView label3;
    public final TextView label4;
    public final TextView label5;
    public final TextView label6;
    public final TextView label7;
    public final TextView label8;
    public final TextView label9;
    public final TextView label10;

    /**
     * Arguments are positional and mix score labels with other views, so order matters: the eleven
     * scoreText parameters map in turn to label0 through label10, with scoreText1 becoming label0
     * and scoreText11 becoming label10.
     */
    public NpsScaleBinding(ConstraintLayout scaleLayout, TextView scoreText1, TextView scoreText2, TextView scoreText3,
            TextView labelLowBound, TextView scoreText4, TextView scoreText5, LinearLayout scoreLabelsLayout,
            TextView labelMoreBound, SeekBar seekBar, TextView scoreText6, TextView scoreText7, TextView scoreText8,
            TextView scoreText9, TextView scoreText10, TextView scoreText11) {
        this.rootView = scaleLayout;
        this.feedbackFormNpsWidgetSeekBar = seekBar;
        this.container = scoreLabelsLayout;
        this.label0 = scoreText1;
        this.label1 = scoreText2;
        this.label2 = scoreText3;
        this.label3 = scoreText4;
        this.label4 = scoreText5;
        // The labels resume after the seek bar argument, so label5 takes scoreText6 and not the
        // view listed just before it.
        this.label5 = scoreText6;
        this.label6 = scoreText7;
        this.label7 = scoreText8;
        this.label8 = scoreText9;
        this.label9 = scoreText10;
        this.label10 = scoreText11;
    }

    @Override
    public ConstraintLayout getRoot() {
        return rootView;
    }
}
