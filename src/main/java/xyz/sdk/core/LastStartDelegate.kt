/*
 * A property delegate whose value lives in a companion field. Every property delegated to any
 * instance therefore reads and writes one shared DateTime. @Volatile makes a write on one thread
 * visible to reads on other threads.
 */
package xyz.sdk.core

import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty
import org.joda.time.DateTime

/**
 * The time the last campaign started, shared by every start check; before the first start it is
 * the epoch, so the first start is never held back by the global delay.
 */
class LastStartDelegate : ReadWriteProperty<Any?, DateTime> {
    override fun getValue(thisRef: Any?, property: KProperty<*>): DateTime = lastStart

    override fun setValue(thisRef: Any?, property: KProperty<*>, value: DateTime) {
        lastStart = value
    }

    private companion object {
        @Volatile
        var lastStart = DateTime(0L)
    }
}
