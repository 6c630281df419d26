/*
 * Tests SimpleLock's factory and the lock it builds. Given a check and an interrupt handler, the
 * factory yields a CancellableLock that runs the check while blocked and sends interrupts to the
 * handler. holdInOtherThread provides the contention, keeping the lock in a second thread until
 * its latch is released.
 */
package lock

import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicInteger
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test

class LockTest {
    @Test
    fun factoryGivesCancellableLockOnlyWithCheckAndHandler() {
        assertTrue(SimpleLock.factory.create(Runnable {}, { _: InterruptedException -> }) is CancellableLock)
        val plain = SimpleLock.factory.create(null, null)
        assertFalse(plain is CancellableLock)
        plain.lock()
        plain.unlock()
    }

    @Test
    fun waitingLockRunsCheckUntilItCancels() {
        val checks = AtomicInteger()
        val lock = SimpleLock.factory.create(Runnable {
            // The third check throws, and the exception is expected to leave lock() and end the
            // wait.
            if (checks.incrementAndGet() == 3) throw IllegalStateException("cancelled")
        }, { _: InterruptedException -> })
        val held = holdInOtherThread(lock)
        try {
            lock.lock()
        } catch (e: IllegalStateException) {
            assertEquals("cancelled", e.message)
        }
        assertEquals(3, checks.get())
        held.countDown()
    }

    @Test
    fun interruptGoesToHandlerWithoutTheLock() {
        var handled: InterruptedException? = null
        val lock = SimpleLock.factory.create(Runnable {}, { e: InterruptedException -> handled = e })
        val held = holdInOtherThread(lock)
        // Interrupting this thread before it blocks makes the wait fail, and the exception is
        // expected at the handler rather than thrown.
        Thread.currentThread().interrupt()
        lock.lock()
        assertTrue(handled != null)
        held.countDown()
    }

    @Test
    fun delegatedPropertyAsksTheValueOnEveryRead() {
        val reads = AtomicInteger()
        val value = object : LazyValue<Int> {
            override fun invoke() = reads.incrementAndGet()
            override fun isInitialized() = true
        }
        val x by value
        assertEquals(1, x)
        assertEquals(2, x)
        // Small boxed Integers come from Java's cache, so assertSame holds for equal values here.
        assertSame(2, reads.get())
    }

    private fun holdInOtherThread(lock: SimpleLock): CountDownLatch {
        val locked = CountDownLatch(1)
        val release = CountDownLatch(1)
        Thread {
            lock.lock()
            locked.countDown()
            release.await()
            lock.unlock()
        }.start()
        // Waits at most five seconds for the second thread to take the lock.
        locked.await(5, TimeUnit.SECONDS)
        return release
    }
}
