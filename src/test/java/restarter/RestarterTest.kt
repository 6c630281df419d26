/*
 * Tests Restarter against a minimal lifecycle owner. Restored state must come back out of save,
 * register and restore must refuse an owner past the stage each allows, and setOwner must keep an
 * owner as a view tag.
 */
package restarter

import android.os.Bundle
import android.view.View
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleRegistry
import androidx.savedstate.SavedStateRegistry
import androidx.savedstate.SavedStateRegistryOwner
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class RestarterTest {
    private class Owner : SavedStateRegistryOwner {
        /**
         * createUnsafe skips the main-thread check, so tests can move the state directly.
         */
        val registry = LifecycleRegistry.createUnsafe(this)
        override val lifecycle: Lifecycle get() = registry
        /**
         * Any read throws, so these tests fail if Restarter asks the owner for its
         * SavedStateRegistry.
         */
        override val savedStateRegistry: SavedStateRegistry get() = throw UnsupportedOperationException()
    }

    @Test
    fun restoredStateIsSavedAgain() {
        val owner = Owner()
        val restarter = Restarter.create(owner)
        // The saved state is a bundle under RestartSavedState.KEY; here it holds page = 3, which
        // save must write back under the same key.
        restarter.restore(Bundle().apply { putBundle(RestartSavedState.KEY, Bundle().apply { putInt("page", 3) }) })
        owner.registry.currentState = Lifecycle.State.RESUMED
        val out = Bundle()
        restarter.save(out)
        assertEquals(3, out.getBundle(RestartSavedState.KEY)!!.getInt("page"))
        // The owner's lifecycle ends with no observers attached.
        assertEquals(0, owner.registry.observerCount)
    }

    @Test
    fun registerAndRestoreCheckTheOwnersState() {
        // A new registry starts at INITIALIZED; CREATED is already past the point where register
        // is allowed.
        val late = Owner().apply { registry.currentState = Lifecycle.State.CREATED }
        assertEquals("Restarter must be created only during owner's initialization stage",
            assertThrows(IllegalStateException::class.java) { Restarter.create(late).register() }.message)
        val owner = Owner()
        val restarter = Restarter.create(owner)
        restarter.register()
        owner.registry.currentState = Lifecycle.State.STARTED
        assertEquals("performRestore cannot be called when owner is STARTED",
            assertThrows(IllegalStateException::class.java) { restarter.restore(null) }.message)
    }

    @Test
    fun viewKeepsItsOwnerUnderTheOwnerTag() {
        val view = View(RuntimeEnvironment.getApplication())
        val owner = Owner()
        view.setOwner(owner)
        assertSame(owner, view.getTag(R.id.owner))
        view.setOwner(null)
        assertNull(view.getTag(R.id.owner))
    }
}
