/*
 * A function that reads the owner's textView measured width each time it is invoked.
 */
package feedback.ui

class MeasuredWidthGetter(val owner: TextSizeAdjuster) : Function0<Int> {
    override fun invoke(): Int = this.owner.textView.measuredWidth
}
