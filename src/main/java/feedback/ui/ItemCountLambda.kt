/*
 * Returns the owner's label width times number plus one, for example 40 × (2 + 1) = 120.
 */
package feedback.ui

class ItemCountLambda(private val owner: TextSizeAdjuster) : Function0<Int> {

override fun invoke(): Int {
    return (owner.getLabelWidth() * (owner.number + 1))
}

}
