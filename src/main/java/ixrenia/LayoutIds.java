/*
 * Gives the survey forms' layout resources public names, each constant holding the matching
 * R.layout id. A form inflates a layout by reading one of these, for example npsLayout for
 * nps_layout. Some names keep the resource's snake_case, as feedback_form_preview does.
 */
package ixrenia;

/**
 * The layouts of the survey forms, by the names the forms use.
 */
public final class LayoutIds {
    /**
     * Values are read from R when this class loads, so removing or renaming a layout resource
     * without updating its line here breaks the build.
     */
    public static final int campaignDialog = R.layout.campaign_dialog;
    public static final int dialog = R.layout.dialog;
    public static final int feedbackFormDialog = R.layout.feedback_form_dialog;
    public static final int feedback_form_preview = R.layout.feedback_form_preview;
    public static final int feedback_form_privacy = R.layout.feedback_form_privacy;
    public static final int formImageLayout = R.layout.form_image_layout;
    public static final int formRadioLayout = R.layout.form_radio_layout;
    public static final int formTextLayout = R.layout.form_text_layout;
    public static final int imageSelectItem = R.layout.image_select_item;
    public static final int npsLayout = R.layout.nps_layout;
    public static final int ratingField = R.layout.rating_field;
    public static final int screenshotItem = R.layout.screenshot_item;
    public static final int ux_form_check_layout = R.layout.ux_form_check_layout;
    public static final int ux_form_smiles_layout = R.layout.ux_form_smiles_layout;
    public static final int v_options_item = R.layout.v_options_item;
    public static final int view_rating_number = R.layout.view_rating_number;
}
