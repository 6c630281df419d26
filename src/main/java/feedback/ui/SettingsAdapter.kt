/*
 * Implements SdkSettings over a UxFbSettings, mostly by reading its fields one to one; the start
 * delay is the only value written back. Blackout colours are wrapped as ColorValue, and the target
 * platform becomes a numeric code. Blur is derived from the slide-in blur radius.
 */
package feedback.ui

import ru.ixrenia.pub.sdk.UxFbSettings
import ru.ixrenia.pub.sdk.UxFbTargetPlatform

class SettingsAdapter(val settings: UxFbSettings) : SdkSettings {
    override fun isDebugEnabled(): Boolean {
        return settings.debugEnabled
    }

    override fun getApiUrlDedicated(): String {
        return settings.apiUrlDedicated
    }

    override fun getTargetPlatformVersion(): String {
        return settings.targetPlatformVersion
    }

    override fun getTargetPlatformCode(): Int {
        // With no else branch, this expression compiles only while these three cases cover every
        // UxFbTargetPlatform value, so a new platform needs a new code here.
        return when (settings.targetPlatform) {
            UxFbTargetPlatform.NATIVE -> 1
            UxFbTargetPlatform.RN -> 2
            UxFbTargetPlatform.FLUTTER -> 3
        }
    }

    override fun isSlideInBlocked(): Boolean {
        return settings.slideInUiBlocked
    }

    override fun getSlideInColor(): ColorValue {
        return ColorValue(settings.slideInUiBlackoutColor)
    }

    override fun getSlideInOpacity(): Int {
        return settings.slideInUiBlackoutOpacity
    }

    override fun getStartDelay(): Int {
        return settings.startGlobalDelayTimer
    }

    override fun setStartDelay(time: Int) {
        // The write goes to the wrapped UxFbSettings itself, so later getStartDelay calls and any
        // other reader of that object see it.
        settings.startGlobalDelayTimer = time
    }

    override fun getPopupColor(): ColorValue {
        return ColorValue(settings.popupUiBlackoutColor)
    }

    override fun getPopupOpacity(): Int {
        return settings.popupUiBlackoutOpacity
    }

    override fun getPopupBlur(): Int {
        return settings.popupUiBlackoutBlur
    }

    override fun getSocketTimeout(): Int {
        return settings.socketTimeout
    }

    override fun getSlideInBlur(): Int {
        return settings.slideInUiBlackoutBlur
    }

    override fun getRetryTimeout(): Int {
        return settings.retryTimeout
    }

    override fun getRetryCount(): Int {
        return settings.retryCount
    }

    override fun isFieldsEventEnabled(): Boolean {
        return settings.fieldsEventEnabled
    }

    /**
     * The slide-in form blurs what is behind it only with a blur radius set.
     */
    override fun isBlurEnabled(): Boolean {
        // Popup blur is not consulted, so a popup blur radius alone still returns false.
        return settings.slideInUiBlackoutBlur > 0
    }
}
