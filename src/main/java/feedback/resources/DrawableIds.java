/*
 * Two int constants copied from R.drawable fields when the class is initialized, one for each
 * screenshot button.
 */
package feedback.resources;

import ixrenia.R;

/**
 * The screenshot buttons' icons, by the names the buttons use.
 */
public final class DrawableIds {
    public static final int screenshotTakeIcon = R.drawable.screenshot_take_icon;
    public static final int screenshotAttachIcon = R.drawable.screenshot_attach_icon;
}
