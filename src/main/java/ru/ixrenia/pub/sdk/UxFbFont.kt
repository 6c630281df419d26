/*
 * Describes a font by source name, numeric weight, italic flag and size, and caches a Typeface
 * styled with that weight and italic. Fonts are built from an app asset, a font resource, a system
 * family name, or a font style referenced from a styled attribute array. Each path swallows
 * exceptions and returns a font that may have no typeface. The weight and italic setters rebuild
 * the cached typeface when they change, and wrap styles a caller's typeface when nothing is
 * cached. The stored name keeps a prefix that fromName routes back to the matching factory.
 */
package ru.ixrenia.pub.sdk

import android.annotation.SuppressLint
import android.content.res.TypedArray
import android.graphics.Typeface
import androidx.core.content.res.ResourcesCompat
import androidx.core.graphics.TypefaceCompat
import feedback.UxFbComponent
import feedback.ui.dpToPxInt
import feedback.empty
import feedback.zero
import ixrenia.R

class UxFbFont {
    companion object {
        /**
         * Weights run from 100 to 900 in steps of 100, with 400 as the default and 700 as bold.
         */
        const val THIN = 100
        const val EXTRA_LIGHT = 200
        const val LIGHT = 300
        const val NORMAL = 400
        const val MEDIUM = 500
        const val SEMI_BOLD = 600
        const val BOLD = 700
        const val EXTRA_BOLD = 800
        const val BLACK = 900

        /**
         * italic and weight are set before setTypeface. While the cached typeface is still null,
         * their setters leave it null, and the final setTypeface then applies both. On failure,
         * the defaults already set are kept.
         */
        fun fromAssets(assetsPatch: String, weight: Int = NORMAL, size: Int = 14, italic: Boolean = false) : UxFbFont {
            val result : UxFbFont = UxFbFont();
            try {
                result.italic = italic
                result.weight = weight
                result.size = UxFbDimen.fromDp(size)
                result.setTypeface(Typeface.createFromAsset(UxFbComponent.get().application.assets, assetsPatch))
                // The "assets:/" prefix lets fromName send this name back to fromAssets.
                result.fontFamily = "assets:/$assetsPatch"
            } catch (_: Exception) {
            }
            return result
        }

        @SuppressLint("DiscouragedApi")
        fun fromName(fontName: String, weight: Int = NORMAL, size: Int = 14, italic: Boolean = false) : UxFbFont {
            if (fontName.startsWith(":font/")) {
                // The name starts with ":font/", so the text before it is empty and the
                // application's package is used. For example, ":font/roboto" looks up font
                // "roboto" in the app. getIdentifier returns 0 when no such resource exists.
                var fontId = UxFbComponent.get().application.resources.getIdentifier(fontName.substringAfter(":font/"), "font", fontName.substringBefore(":font/").ifEmpty { UxFbComponent.get().application.packageName })
                return fromResource(fontId, weight, size, italic)
            } else if (fontName.startsWith("assets:/")) {
                return fromAssets(assetsPatch = fontName.substringAfter("assets:/"), weight = weight, size = size, italic = italic)
            } else {
                // Any other name is treated as a system family and passed to Typeface.create.
                val result : UxFbFont = UxFbFont();
                try {
                    result.italic = italic
                    result.weight = weight
                    result.size = UxFbDimen.fromDp(size)
                    result.setTypeface(Typeface.create(fontName, Typeface.NORMAL))
                    result.fontFamily = fontName
                } catch (_: Exception) {
                }
                return result
            }
        }

        fun fromResource(resId: Int, weight: Int = NORMAL, size: Int = 14, italic: Boolean = false): UxFbFont {
            val result : UxFbFont = UxFbFont();
            try {
                result.italic = italic
                result.weight = weight
                result.size = UxFbDimen.fromDp(size)
                result.setTypeface(ResourcesCompat.getFont(UxFbComponent.uxFbComponent.application, resId))
                // The resource's full name becomes the font's name.
                result.fontFamily = UxFbComponent.uxFbComponent.application.resources.getResourceName(resId)
            } catch (_: Exception) {
            }
            return result
        }
    }
    var italic: Boolean = false
        set(value) {
        if (field != value) {
            field = value
            setTypeface(this.typeface)
        }
    }
    /**
     * Marked as a transient field, so serialization skips the Typeface and keeps only the plain
     * values.
     */
    @Transient
    private var typeface: Typeface? = null
    private var fontFamily: String = String.empty()
    var weight: Int = NORMAL
        set(value) {
            if (field != value) {
                field = value
                setTypeface(this.typeface)
            }
        }
    /**
     * Size is stored with the font but is not applied to the typeface.
     */
    var size: UxFbDimen = UxFbDimen.fromDp(14)

    val name: String
    get() {
        return fontFamily
    }


    /**
     * The attribute at index must reference a font style resource. That style is read twice: first
     * for size, weight and italic, then for the fontFamily attribute. The typeface is set last so
     * it gets the final weight and italic. Any failure keeps whatever values were read before it.
     */
    internal constructor(arrayStyle: TypedArray, index: Int, defWeight: Int, defSize: Int) {
        weight = defWeight
        size = UxFbDimen.fromDp(defSize)
        if (arrayStyle.hasValue(index)) {
            try {
                val fontStyleId = arrayStyle.getResourceId(index, Int.zero())
                UxFbComponent.get().application.obtainStyledAttributes(
                    fontStyleId,
                    R.styleable.UXFBFontStyle
                ).apply {
                    try {
                        size = UxFbDimen(
                            this,
                            R.styleable.UXFBFontStyle_fEvFontSize,
                            defSize.dpToPxInt().toFloat()
                        )
                        weight = this.getInt(R.styleable.UXFBFontStyle_fEvFontWeight, defWeight)
                        italic = this.getBoolean(R.styleable.UXFBFontStyle_fEvFontItalic, false)
                    } finally {
                        // Recycling in finally returns the array even when a read throws.
                        recycle()
                    }
                }
                UxFbComponent.get().application.obtainStyledAttributes(
                    fontStyleId,
                    R.styleable.AppCompatTextView
                ).apply {
                    try {
                        R.styleable.AppCompatTextView_fontFamily.apply {
                            // fontFamily may be a font resource reference or a plain family name.
                            // An id of 0 means there is no resource, so the value is read as a
                            // string instead. A null name gives Typeface.create's default family.
                            var fontId = getResourceId(this, Int.zero())
                            if (fontId == Int.zero()) {
                                val familyName = getString(this)
                                fontFamily = familyName ?: String.empty()
                                setTypeface(Typeface.create(familyName, Typeface.NORMAL))
                            } else {
                                fontFamily = UxFbComponent.get().application.resources.getResourceName(fontId)
                                setTypeface(ResourcesCompat.getFont(UxFbComponent.get().application, fontId))
                            }
                        }
                    } finally {
                        recycle()
                    }
                }
            } catch (_: Exception) {
            }
        }
    }

    private constructor() {
    }

    private fun setTypeface(typeface: Typeface?) {
        // A null typeface stays null. Otherwise the given typeface is restyled with the current
        // weight and italic.
        this.typeface = typeface?.let { TypefaceCompat.create(UxFbComponent.get().application, it, weight, italic) }
    }

    /**
     * Returns the cached typeface if there is one. Otherwise it styles the caller's typeface with
     * this weight and italic without caching the result.
     */
    fun wrap(typeface: Typeface): Typeface {
        return this.typeface?:TypefaceCompat.create(UxFbComponent.get().application, typeface, weight, italic)
    }
}
