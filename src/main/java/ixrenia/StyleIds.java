/*
 * Gives three style resources public names, each constant holding the R.style id it is assigned
 * when this class loads.
 */
package ixrenia;

/**
 * The styles of the survey forms: the default theme and the dialogs' themes.
 */
public final class StyleIds {
    public static final int defaultTheme = R.style.UxFbDefaultTheme;
    public static final int bottomSheetTheme = R.style.SurveyBottomSheetDialog;
    public static final int ScreenshotFullScreenDialogTheme = R.style.ScreenshotFullScreenDialogTheme;
}
