/*
 * Listens to lifecycle events. On the first ON_CREATE it is handed, it removes itself from the
 * owner's lifecycle, whichever source delivered the event; other events have no effect.
 */
package restarter

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.savedstate.SavedStateRegistryOwner

/**
 * Waits for the owner's creation, once.
 */
class RestarterObserver(private val owner: SavedStateRegistryOwner) : LifecycleEventObserver {
    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        if (event == Lifecycle.Event.ON_CREATE) {
            owner.lifecycle.removeObserver(this)
        }
    }
}
