/*
 * Binds saved-state handling to a SavedStateRegistryOwner's lifecycle. register must run while the
 * owner is still INITIALIZED. restore registers lazily if needed and then requires the owner to be
 * below STARTED. save only delegates to the saved state.
 */
package restarter

import android.os.Bundle
import androidx.savedstate.SavedStateRegistryOwner
import androidx.lifecycle.Lifecycle

class Restarter private constructor(private val owner: SavedStateRegistryOwner) {
    val savedState = RestartSavedState()

    private var observerAttached = false

    companion object {
        @JvmStatic
        fun create(owner: SavedStateRegistryOwner): Restarter = Restarter(owner)
    }

    fun register() {
        val lifecycle = owner.lifecycle
        // Throws IllegalStateException once the owner has moved past INITIALIZED.
        check(lifecycle.currentState == Lifecycle.State.INITIALIZED) {
            "Restarter must be created only during owner's initialization stage"
        }
        lifecycle.addObserver(RestarterObserver(owner))
        savedState.attach(lifecycle)
        observerAttached = true
    }

    fun restore(savedState: Bundle?) {
        // A first restore after the owner has left INITIALIZED therefore fails inside register.
        if (!observerAttached) {
            register()
        }
        val lifecycle = owner.lifecycle
        // Restoring is only allowed before the owner reaches STARTED.
        check(!lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)) {
            "performRestore cannot be called when owner is ${lifecycle.currentState}"
        }
        this.savedState.performRestore(savedState)
    }

    fun save(outBundle: Bundle) {
        savedState.performSave(outBundle)
    }
}
