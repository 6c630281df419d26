/*
 * Gives an item a color as an Int value.
 */
package feedback.ui

interface Countable {
    val color: Int
}
