package restarter

import android.view.View

/**
 * A null owner clears the tag stored under R.id.owner.
 */
fun View.setOwner(owner: RestarterOwner?) {
    setTag(R.id.owner, owner)
}
