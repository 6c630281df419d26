package feedback.ui;

/**
 * ScreenComponent keeps one implementation as stateProvider, and the factories pass it to each
 * view they build.
 */
public interface StyleSource {
    ColorValue getAccentColor();

    FontStyle getAccentFont();

    ColorValue getBackgroundColor();

    ColorValue getBorderColor();

    FontStyle getHeaderFont();

    FontStyle getPrimaryFont();

    ColorValue getDividerColor();

    FontStyle getSecondaryFont();

    ColorValue getErrorColor();

    ColorValue getFooterColor();

    ColorValue getHeaderColor();

    ColorValue getHintColor();

    boolean isDark();

    FontSize getHeaderSize();

    ColorValue getIconColor();

    ColorValue getLinkColor();

    FontStyle getTertiaryFont();

    ColorValue getPrimaryColor();

    FontSize getTextSize();

    ColorValue getSecondaryColor();

    ColorValue getShadowColor();

    ColorValue getSubtitleColor();

    ColorValue getTertiaryColor();

    ColorValue getTextColor();
}
