/*
 * Companion extensions that give Int.zero() as 0 and String.empty() as an empty string.
 */
package feedback

fun Int.Companion.zero(): Int = 0

fun String.Companion.empty(): String = ""
