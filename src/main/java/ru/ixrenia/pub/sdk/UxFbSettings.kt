/*
 * A plain mutable holder for the SDK's options. Each option has a default, so a new instance works
 * as it is and fields can be changed one at a time.
 */
package ru.ixrenia.pub.sdk

/**
 * The SDK's settings; the SDK reads them live, so a change made after setup takes effect.
 */
class UxFbSettings {
    companion object {
        /**
         * The getter builds a new instance on every read, so changing UxFbSettings.default never
         * affects the next read.
         */
        val default: UxFbSettings
            get() = UxFbSettings()
    }

    /** The survey server's base URL; empty keeps the SDK's own. */
    var apiUrlDedicated: String = ""
    var targetPlatform: UxFbTargetPlatform = UxFbTargetPlatform.NATIVE
    var targetPlatformVersion: String = ""
    var startGlobalDelayTimer: Int = 0
    var slideInUiBlocked: Boolean = false
    var debugEnabled: Boolean = false
    /**
     * The slide-in and popup blackouts share the same defaults: one fixed ARGB colour, with
     * opacity and blur at 0.
     */
    var slideInUiBlackoutColor: UxFbColor = UxFbColor.fromInt(0xFF000000.toInt())
    var slideInUiBlackoutOpacity: Int = 0
    var slideInUiBlackoutBlur: Int = 0
    var popupUiBlackoutColor: UxFbColor = UxFbColor.fromInt(0xFF000000.toInt())
    var popupUiBlackoutOpacity: Int = 0
    var popupUiBlackoutBlur: Int = 0
    var socketTimeout: Int = 10
    var retryTimeout: Int = 10
    var retryCount: Int = 3
    var fieldsEventEnabled: Boolean = false
    /** Appended to the package name, it names the process that the SDK may run in. */
    var processName: String = ""
}
