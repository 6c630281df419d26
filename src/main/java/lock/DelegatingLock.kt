/*
 * A SimpleLock that forwards lock and unlock to a wrapped Lock, by default a new ReentrantLock.
 */
package lock

import java.util.concurrent.locks.Lock
import java.util.concurrent.locks.ReentrantLock

open class DelegatingLock(protected val lock: Lock = ReentrantLock()) : SimpleLock {
    override fun lock() = lock.lock()
    override fun unlock() = lock.unlock()
}
