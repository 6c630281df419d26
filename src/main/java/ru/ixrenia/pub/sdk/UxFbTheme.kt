/*
 * Reads the survey forms' look from an Android style into UxFbColor, UxFbDimen and UxFbFont
 * objects. fromStyle resolves the style against the UxFbTheme styleable through the application
 * that UxFbComponent.get() holds. Each property then reads its own attribute from that TypedArray,
 * with the default passed beside it. The constructor is private, so fromStyle is the only way to
 * build a theme.
 */
package ru.ixrenia.pub.sdk

import android.content.res.TypedArray
import feedback.UxFbComponent
import feedback.ui.dpToPxInt
import ixrenia.R

/**
 * Colours, radii and fonts of the survey forms. The objects are changed in place, so a form made
 * later shows the change.
 */
class UxFbTheme private constructor(style: TypedArray) {
    companion object {
        /** Reads the theme from a style with the UxFbTheme attributes; a missing one keeps its default. */
        fun fromStyle(styleRes: Int): UxFbTheme {
            val style = UxFbComponent.get().application.obtainStyledAttributes(styleRes, R.styleable.UxFbTheme)
            // Property initializers run inside the constructor call. So finally recycles the array
            // only after every theme object is built, and it also recycles it when one of them
            // throws.
            try {
                return UxFbTheme(style)
            } finally {
                style.recycle()
            }
        }
    }

    /**
     * These hex literals exceed Int.MAX_VALUE, so they are Long. toInt keeps their low 32 bits,
     * which gives the same ARGB bits as a negative Int.
     */
    val text01Color = UxFbColor(style, R.styleable.UxFbTheme_uxFbText01Color, 0xFF1F1F1F.toInt())
    val text02Color = UxFbColor(style, R.styleable.UxFbTheme_uxFbText02Color, 0xFF5C5C5C.toInt())
    val text03Color = UxFbColor(style, R.styleable.UxFbTheme_uxFbText03Color, 0xFF9E9E9E.toInt())
    val inputBorderColor = UxFbColor(style, R.styleable.UxFbTheme_uxFbInputBorderColor, 0xFFD6D6D6.toInt())
    val iconColor = UxFbColor(style, R.styleable.UxFbTheme_uxFbIconColor, 0xFF8A8A8A.toInt())
    val btnBgColorActive = UxFbColor(style, R.styleable.UxFbTheme_uxFbBtnBgColorActive, 0xFF1A4FB8.toInt())
    val errorColorSecondary = UxFbColor(style, R.styleable.UxFbTheme_uxFbErrorColorSecondary, 0xFFFDECEA.toInt())
    val errorColorPrimary = UxFbColor(style, R.styleable.UxFbTheme_uxFbErrorColorPrimary, 0xFFD32F2F.toInt())
    /**
     * mainColor, controlBgColorActive and btnBgColor start from the same default but are separate
     * objects, so changing one leaves the others unchanged.
     */
    val mainColor = UxFbColor(style, R.styleable.UxFbTheme_uxFbMainColor, 0xFF2962FF.toInt())
    val controlBgColorActive = UxFbColor(style, R.styleable.UxFbTheme_uxFbControlBgColorActive, 0xFF2962FF.toInt())
    val inputBgColor = UxFbColor(style, R.styleable.UxFbTheme_uxFbInputBgColor, 0xFFFFFFFF.toInt())
    val controlBgColor = UxFbColor(style, R.styleable.UxFbTheme_uxFbControlBgColor, 0xFFEEEEEE.toInt())
    val controlIconColor = UxFbColor(style, R.styleable.UxFbTheme_uxFbControlIconColor, 0xFFFFFFFF.toInt())
    val btnBgColor = UxFbColor(style, R.styleable.UxFbTheme_uxFbBtnBgColor, 0xFF2962FF.toInt())
    val btnTextColor = UxFbColor(style, R.styleable.UxFbTheme_uxFbBtnTextColor, 0xFFFFFFFF.toInt())
    val bgColor = UxFbColor(style, R.styleable.UxFbTheme_uxFbBgColor, 0xFFFFFFFF.toInt())
    /**
     * The radius defaults of 8 and 16 dp go through dpToPxInt first and only then become Float, so
     * they never have a fractional part.
     */
    val btnBorderRadius = UxFbDimen(style, R.styleable.UxFbTheme_uxFbBtnBorderRadius, 8.dpToPxInt().toFloat())
    val formBorderRadius = UxFbDimen(style, R.styleable.UxFbTheme_uxFbFormBorderRadius, 16.dpToPxInt().toFloat())
    /**
     * The headings get the largest sizes and the heavier weights. P1 and the button share size 14
     * but differ in weight.
     */
    val fontH1 = UxFbFont(style, R.styleable.UxFbTheme_uxFbFontH1, UxFbFont.BOLD, 20)
    val fontH2 = UxFbFont(style, R.styleable.UxFbTheme_uxFbFontH2, UxFbFont.SEMI_BOLD, 16)
    val fontP1 = UxFbFont(style, R.styleable.UxFbTheme_uxFbFontP1, UxFbFont.NORMAL, 14)
    val fontP2 = UxFbFont(style, R.styleable.UxFbTheme_uxFbFontP2, UxFbFont.NORMAL, 12)
    val fontBtn = UxFbFont(style, R.styleable.UxFbTheme_uxFbFontBtn, UxFbFont.MEDIUM, 14)
}
