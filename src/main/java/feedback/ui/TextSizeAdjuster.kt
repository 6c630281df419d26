package feedback.ui

import android.util.TypedValue
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatTextView

class TextSizeAdjuster(
    val textView: AppCompatTextView,
    val number: Int,
    private val layout: LinearLayout,
    private val design: StyleSource
) {
    /**
     * Every range is fixed at first use, so the layout must be measured before updateStyle runs.
     * This range is the number's own cell of the row: for cells 100 wide, number 2 has 100..200.
     */
    private val centerRange by lazy {
        (number - 1) * getLabelWidth()..number * getLabelWidth()
    }
    // The neighbouring cells on both sides; the centre is checked first.
    private val neighbourRange by lazy {
        (number - 2) * getLabelWidth()..(number + 1) * getLabelWidth()
    }
    private val rightRange by lazy {
        centerRange.last..layout.measuredWidth - layout.measuredWidth / 4
    }
    private val outerRange by lazy {
        4..layout.measuredWidth / 2
    }
    private val innerRange by lazy {
        layout.measuredWidth / 2..outerRange.last
    }
    private val edgeRange by lazy {
        layout.measuredWidth - layout.measuredWidth / 4..layout.measuredWidth - layout.measuredWidth / 10
    }
    private val farRange by lazy {
        layout.measuredWidth - layout.measuredWidth / 10..layout.measuredWidth - 4
    }

    /**
     * Read once, after init has set the number as text. Later changes to the text or font never
     * update it.
     */
    private val measuredLabelWidth by lazy {
        textView.measuredWidth
    }

    /**
     * The positions over this number's cell of the row: a thumb released there snaps onto it.
     */
    val progressRange: Lazy<IntRange> = lazy { (number - 1) * getLabelWidth() until number * getLabelWidth() }

    /**
     * The position of the middle of this number's cell.
     */
    val snapProgress: Lazy<Int> = lazy { (number - 1) * getLabelWidth() + getLabelWidth() / 2 }

    init {
        textView.text = number.toString()
        textView.typeface = design.secondaryFont().wrapTypeface(textView.typeface)
    }

    fun getLabelWidth(): Int {
        return measuredLabelWidth
    }

    // Shifts a position toward the layout's centre, in proportion to its distance from it
    fun computeOffset(position: Int): Int {
        // Example: width 1000 and a text width of 70 give size 40. Position 250 gives percent -0.5
        // and an offset of +20, while position 750 gives -20.
        val maxOffset = 48.dpToPxInt()
        val size = (if (getLabelWidth() < maxOffset) getLabelWidth() else maxOffset) / DEFAULT_OFFSET_FACTOR
        val percent = position.toFloat() / (layout.measuredWidth / 2) - 1
        val result = size * percent
        // Both branches give the negation of result, so the shift always points toward the centre.
        return (if (result.toInt() < 0) kotlin.math.abs(result) else -result).toInt()
    }

    // Styles the number by the range its shifted position falls in; true only when it is highlighted in the centre
    fun updateStyle(position: Int, inContext: Boolean, sticky: Boolean): Boolean {
        return when {
            computeOffset(position) + position in centerRange -> {
                // Example: width 1000 gives 50, index 25 and step 2. At position 75 the factor is
                // 10 and the size is bold+5. At 50 the factor is 2 and the size is bold-3.
                val sizeRange = centerRange.last - centerRange.first
                val index = sizeRange / 2
                val step = sizeRange / 20
                val factor = kotlin.math.abs(kotlin.math.abs((computeOffset(position) + position - centerRange.first - index) / step) - 10)
                textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, design.primaryFont().textSize().value.dpValue.toFloat() + factor - 5)
                textView.typeface = design.primaryFont().wrapTypeface(textView.typeface)
                // Accent colour and a true result only when the item is in context and not sticky.
                if (inContext && !sticky) {
                    textView.setTextColor(design.accentColor().color)
                    true
                } else {
                    textView.setTextColor(design.textColor.color)
                    false
                }
            }
            computeOffset(position) + position in neighbourRange -> {
                textView.setTextColor(if (inContext && !sticky) design.accentColor().color else design.textColor.color)
                textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, design.primaryFont().textSize().value.dpValue.toFloat())
                textView.typeface =
                    design.primaryFont().wrapTypeface(textView.typeface)
                false
            }
            else -> {
                textView.setTextColor(design.textColor.color)
                textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, design.secondaryFont().textSize().value.dpValue.toFloat())
                textView.typeface = design.secondaryFont().wrapTypeface(textView.typeface)
                false
            }
        }
    }

    companion object {
        private const val DEFAULT_OFFSET_FACTOR = 1.75
    }
}
