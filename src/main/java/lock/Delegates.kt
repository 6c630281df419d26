/*
 * Lets LazyValue and SafeLazy back a property declared with by; each read invokes the value.
 */
package lock

import kotlin.reflect.KProperty

inline operator fun <T> LazyValue<T>.getValue(thisRef: Any?, property: KProperty<*>): T = this()

inline operator fun <T> SafeLazy<T>.getValue(thisRef: Any?, property: KProperty<*>): T = this()
