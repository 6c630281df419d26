/*
 * Exposes a UxFbFont's size as a DimenValue and hands Typeface wrapping to the font.
 */
package feedback.ui

import android.graphics.Typeface
import ru.ixrenia.pub.sdk.UxFbFont

class FontStyle(private val font: UxFbFont) {

    fun textSize(): DimenValue {
        return DimenValue(font.size)
    }

    fun wrapTypeface(original: Typeface): Typeface {
        return font.wrap(original)
    }
}
