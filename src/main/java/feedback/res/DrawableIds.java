/*
 * A single int constant copied from R.drawable.thumb_arrows when the class is initialized.
 */
package feedback.res;

import ixrenia.R;

/**
 * The NPS widget's drawables, by the names the widget uses.
 */
public final class DrawableIds {
    public static final int npsThumbArrows = R.drawable.thumb_arrows;
}
