/*
 * Holds a color as an int and converts it to and from a hex string. Instances come from a hex
 * string, a raw int, or a styled attribute array.
 */
package ru.ixrenia.pub.sdk

import android.content.res.TypedArray
import android.graphics.Color
import feedback.ui.SdkUtils

class UxFbColor {
    companion object {
        fun fromHex(hexString: String): UxFbColor {
            return UxFbColor().apply { this.hexString = hexString }
        }
        fun fromInt(value: Int): UxFbColor {
            return UxFbColor().apply { this.intValue = value }
        }
    }
    var intValue: Int = 0
    /**
     * The getter derives the string from intValue. The setter parses the string with
     * Color.parseColor and leaves intValue unchanged if parsing fails.
     */
    var hexString: String
        get() {
            return SdkUtils.toHexColor(intValue)
        }
        set(value) {
            try {
                intValue = Color.parseColor(value)
            } catch (_: Exception) {
            }
        }

    /**
     * Uses defColor when the attribute at index is absent.
     */
    internal constructor(arrayStyle: TypedArray, index: Int, defColor: Int) {
        intValue = arrayStyle.getColor(index, defColor)
    }

    private constructor()
}
