/*
 * Copies four R.id values into static fields named exactly like the values they copy, so callers
 * refer to ViewIds rather than to ixrenia.R.
 */
package res;

import ixrenia.R;

/**
 * The screenshot preview's views, by the names the preview uses.
 */
public final class ViewIds {
    public static final int feedback_form_preview_close_button = R.id.feedback_form_preview_close_button;
    public static final int feedback_form_preview_screenshot_info_layout = R.id.feedback_form_preview_screenshot_info_layout;
    public static final int feedback_form_preview_page_indicator = R.id.feedback_form_preview_page_indicator;
    public static final int feedback_form_preview_view_pager = R.id.feedback_form_preview_view_pager;
}
