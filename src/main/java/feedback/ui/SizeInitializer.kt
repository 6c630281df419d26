package feedback.ui

/**
 * Gives rightRange to outerRange, both truncated to Int. It is empty if the first is larger.
 */
class SizeInitializer(
    private val source: TextSizeAdjuster
): () -> IntRange {
    override fun invoke(): IntRange {
        return source.rightRange.value.toInt()..source.outerRange.value.toInt()
    }
}
