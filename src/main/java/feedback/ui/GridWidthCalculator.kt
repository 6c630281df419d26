package feedback.ui

/**
 * Width is (number - 2) * labelWidth. For example, number 5 and size 20 give 60, and number below
 * 2 gives a negative value.
 */
internal class GridWidthCalculator(private val source: TextSizeAdjuster) : () -> Int {
    override fun invoke(): Int {
        val num = source.getLabelWidth()
        return (source.number - 2) * num
    }
}
