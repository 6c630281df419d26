/*
 * Stores a dimension as whole dp and derives pixels from the system display density, so the value
 * does not depend on any context.
 */
package ru.ixrenia.pub.sdk

import android.content.res.Resources
import android.content.res.TypedArray
import feedback.zero

class UxFbDimen {
    companion object {
        fun fromDp(dp: Int): UxFbDimen {
            return UxFbDimen().apply { this.dpValue = dp }
        }
        fun fromPx(px: Float): UxFbDimen {
            return UxFbDimen().apply { this.pxValue = px }
        }
    }

    var dpValue: Int = Int.zero()
    /**
     * Only dpValue is stored, so setting px truncates: at density 2.0, 15f px becomes 7 dp, which
     * reads back as 14f px.
     */
    var pxValue: Float
    get() {
        return dpValue * Resources.getSystem().displayMetrics.density
    }
    set(value) {
         dpValue = (value / Resources.getSystem().displayMetrics.density).toInt()
    }

    /**
     * getDimension returns pixels, so the value goes through the px setter and is truncated to
     * whole dp.
     */
    internal constructor(arrayStyle: TypedArray, index: Int, defValue: Float) {
        pxValue = arrayStyle.getDimension(index, defValue)
    }

    private constructor()
}
