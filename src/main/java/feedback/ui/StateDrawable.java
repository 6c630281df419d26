/*
 * Holds optional drawables for the pressed, disabled and selected states plus a default, and
 * assembles them into a StateListDrawable. The default starts as ColorDrawable(0), a fully
 * transparent color, so the fallback entry has a drawable unless a caller replaces it.
 */
package feedback.ui;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.util.StateSet;

public final class StateDrawable {
    public Drawable defaultDrawable;
    public Drawable disabledDrawable;
    public Drawable pressedDrawable;
    public Drawable selectedDrawable;

    public StateDrawable() {
        this.defaultDrawable = new ColorDrawable(0);
    }

    /**
     * StateListDrawable uses the first entry that matches. A view that is both pressed and
     * disabled therefore shows the pressed drawable. The wildcard entry goes last so it applies
     * only when no earlier entry matches.
     */
    public final StateListDrawable buildStateList() {
        StateListDrawable drawable = new StateListDrawable();
        Drawable state;
        if ((state = this.pressedDrawable) != null) {
            drawable.addState(new int[]{android.R.attr.state_pressed}, state);
        }

        if ((state = this.disabledDrawable) != null) {
            // A negated attribute matches when state_enabled is absent, which means the view is
            // disabled.
            drawable.addState(new int[]{-android.R.attr.state_enabled}, state);
        }

        if ((state = this.selectedDrawable) != null) {
            drawable.addState(new int[]{android.R.attr.state_selected}, state);
        }

        drawable.addState(StateSet.WILD_CARD, this.defaultDrawable);
        return drawable;
    }
}
