/*
 * Carries one nested Bundle under KEY across a re-creation. The calls keep an order. attach runs
 * once; a second call throws IllegalStateException. performRestore throws the same exception if
 * attach has not run. performSave may run at any time and writes back only what was restored,
 * leaving out KEY when nothing or an empty bundle was restored.
 */
package restarter

import android.os.Bundle
import androidx.lifecycle.Lifecycle

/**
 * The state that a Restarter keeps across a re-creation: what restore reads is written again by save.
 */
class RestartSavedState {
    private var attached = false
    private var restoredState: Bundle? = null

    fun attach(lifecycle: Lifecycle) {
        check(!attached) { "RestartSavedState was already attached." }
        attached = true
    }

    fun performRestore(savedState: Bundle?) {
        check(attached) { "You must call attach() before calling performRestore(Bundle)." }
        restoredState = savedState?.getBundle(KEY)
    }

    fun performSave(outBundle: Bundle) {
        val state = Bundle()
        restoredState?.let { state.putAll(it) }
        if (!state.isEmpty) {
            outBundle.putBundle(KEY, state)
        }
    }

    companion object {
        const val KEY = "restarter.RestartSavedState.key"
    }
}
