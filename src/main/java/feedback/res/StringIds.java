/*
 * A single int constant copied from R.string.screenshot_counter when the class is initialized.
 */
package feedback.res;

import ixrenia.R;

/**
 * The screenshot field's strings, by the names the field uses.
 */
public final class StringIds {
    public static final int screenshotCounter = R.string.screenshot_counter;
}
