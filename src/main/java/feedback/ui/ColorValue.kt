/*
 * Wraps a UxFbColor so it can be used wherever a Countable color is expected.
 */
package feedback.ui

import ru.ixrenia.pub.sdk.UxFbColor

class ColorValue(@JvmField val uxFbColor: UxFbColor):Countable{
    override val color:Int
        get() = uxFbColor.intValue
}
