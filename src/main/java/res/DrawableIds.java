/*
 * Exposes R.drawable.thumb_arrows as the constant thumbArrows.
 */
package res;

import ixrenia.R;

/**
 * The rating slider's drawables, by the names the slider uses.
 */
public final class DrawableIds {
    public static final int thumbArrows = R.drawable.thumb_arrows;
}
