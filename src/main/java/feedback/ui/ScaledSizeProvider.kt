package feedback.ui

internal class ScaledSizeProvider(private val scale: TextSizeAdjuster) : Function0<Any> {

    override fun invoke(): Any {
        // The label width times number, e.g. 20 and 3 give 60.
        return scale.getLabelWidth() * scale.number
    }
}
