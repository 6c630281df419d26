package feedback.ui

class SizeLambda(private val dimensions: TextSizeAdjuster): () -> IntRange {
    /**
     * Both bounds are read on each call. The range is inclusive, for example 12 and 20 give
     * 12..20, and empty when the first bound is larger.
     */
    override fun invoke() = IntRange(dimensions.innerRange.value, dimensions.farRange.value)
}
