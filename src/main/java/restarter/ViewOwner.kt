/*
 * Stores the owner as the view's tag under R.id.owner. Passing null clears it.
 */
package restarter

import android.view.View
import androidx.savedstate.SavedStateRegistryOwner

fun View.setOwner(owner: SavedStateRegistryOwner?) {
    setTag(R.id.owner, owner)
}
