package restarter

import android.view.View
import androidx.savedstate.SavedStateRegistryOwner as RestarterOwner

/**
 * A null owner clears the tag stored under R.id.owner.
 */
fun View.setOwner(owner: RestarterOwner?) {
    setTag(R.id.owner, owner)
}
