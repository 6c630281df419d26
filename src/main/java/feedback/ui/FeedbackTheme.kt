/*
 * Adapts the public theme object to the StyleSource interface the forms read, wrapping each theme
 * color in ColorValue, each font in FontStyle and each size or radius in DimenValue. Each getter
 * builds a new wrapper, and theme is a var, so replacing it affects later reads. Several roles
 * share one theme entry: text01 backs header, primary and text colors, text03 backs footer, hint
 * and tertiary, and mainColor backs both accent and link. isDark compares luminance, from 0 for
 * black to 1 for white, strictly below 0.5, so a background of exactly 0.5 counts as light.
 */
package feedback.ui

import androidx.core.graphics.ColorUtils
import ru.ixrenia.pub.sdk.UxFbTheme

/**
 * The forms' style read from the public theme on each access, so a theme changed in place (or
 * replaced) shows in the next form.
 */
class FeedbackTheme(var theme: UxFbTheme) : StyleSource {
    override fun accentColor() = ColorValue(theme.mainColor)
    override fun getAccentFont() = FontStyle(theme.fontBtn)
    override fun getBackgroundColor() = ColorValue(theme.bgColor)
    override fun getBorderColor() = ColorValue(theme.inputBorderColor)
    override fun getHeaderFont() = FontStyle(theme.fontH1)
    override fun primaryFont() = FontStyle(theme.fontH2)
    override fun getDividerColor() = ColorValue(theme.controlBgColorActive)
    override fun secondaryFont() = FontStyle(theme.fontP1)
    override fun errorColor() = ColorValue(theme.errorColorPrimary)
    override fun getFooterColor() = ColorValue(theme.text03Color)
    override fun getHeaderColor() = ColorValue(theme.text01Color)
    override fun getHintColor() = ColorValue(theme.text03Color)

    /** A dark background makes a dark theme. */
    override fun isDark() = ColorUtils.calculateLuminance(theme.bgColor.intValue) < 0.5

    /**
     * The header size is the size of the same h1 font that getHeaderFont wraps, so both change
     * together.
     */
    override fun getHeaderSize() = DimenValue(theme.fontH1.size)
    override fun getIconColor() = ColorValue(theme.iconColor)
    override fun getLinkColor() = ColorValue(theme.mainColor)
    override fun getTertiaryFont() = FontStyle(theme.fontP2)
    override fun getPrimaryColor() = ColorValue(theme.text01Color)
    override fun getTextSize() = DimenValue(theme.fontP1.size)
    override fun getSecondaryColor() = ColorValue(theme.text02Color)
    override fun getShadowColor() = ColorValue(theme.errorColorSecondary)
    override fun getSubtitleColor() = ColorValue(theme.text02Color)
    override fun getTertiaryColor() = ColorValue(theme.text03Color)
    override fun getTextColor() = ColorValue(theme.text01Color)
    override fun getButtonColor() = ColorValue(theme.btnBgColor)
    override fun getButtonPressedColor() = ColorValue(theme.btnBgColorActive)
    override fun getButtonTextColor() = ColorValue(theme.btnTextColor)
    override fun getControlColor() = ColorValue(theme.controlBgColor)
    override fun getControlActiveColor() = ColorValue(theme.controlBgColorActive)
    override fun getControlIconColor() = ColorValue(theme.controlIconColor)
    override fun getIconPressedColor() = ColorValue(theme.controlIconColor)
    override fun getInputBackgroundColor() = ColorValue(theme.inputBgColor)
    /**
     * Button and form corner radii come from separate theme sizes.
     */
    override fun cornerRadius() = DimenValue(theme.btnBorderRadius)
    override fun getFormCornerRadius() = DimenValue(theme.formBorderRadius)
}
