/*
 * Theme contract that gives colors as ColorValue, fonts as FontStyle, and sizes and corner radii
 * as DimenValue, plus a dark-mode flag.
 */
package feedback.ui;

/**
 * ScreenComponent keeps one implementation as designProvider, and the factories pass it to each
 * view they build.
 */
public interface StyleSource {
    ColorValue accentColor();

    FontStyle getAccentFont();

    ColorValue getBackgroundColor();

    ColorValue getBorderColor();

    FontStyle getHeaderFont();

    FontStyle primaryFont();

    ColorValue getDividerColor();

    FontStyle secondaryFont();

    ColorValue errorColor();

    ColorValue getFooterColor();

    ColorValue getHeaderColor();

    ColorValue getHintColor();

    /**
     * The only boolean in the contract; every other member returns a color, font or dimension
     * value.
     */
    boolean isDark();

    DimenValue getHeaderSize();

    ColorValue getIconColor();

    ColorValue getLinkColor();

    FontStyle getTertiaryFont();

    ColorValue getPrimaryColor();

    DimenValue getTextSize();

    ColorValue getSecondaryColor();

    ColorValue getShadowColor();

    ColorValue getSubtitleColor();

    ColorValue getTertiaryColor();

    ColorValue getTextColor();

    ColorValue getButtonColor();

    ColorValue getButtonPressedColor();

    ColorValue getButtonTextColor();

    ColorValue getControlColor();

    ColorValue getControlActiveColor();

    ColorValue getControlIconColor();

    ColorValue getIconPressedColor();

    ColorValue getInputBackgroundColor();

    /**
     * The general corner radius and the form's corner radius are separate values, so the form can
     * be rounded differently.
     */
    DimenValue cornerRadius();

    DimenValue getFormCornerRadius();
}
