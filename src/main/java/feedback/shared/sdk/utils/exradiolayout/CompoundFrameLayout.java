/*
 * A FrameLayout whose checked state feeds its drawable state, so a selector can show it.
 * setChecked is the single path for every change: it ignores repeats, refreshes the drawable
 * state, and then notifies the group listener before the public one.
 */
package feedback.shared.sdk.utils.exradiolayout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * A frame that is checked or not; a click toggles it.
 */
public class CompoundFrameLayout extends FrameLayout {
    public interface OnCheckedChangeListener {
        void onCheckedChanged(CompoundFrameLayout layout, boolean checked);
    }

    private static final int[] CHECKED_STATE = {android.R.attr.state_checked};

    private boolean checked;
    private OnCheckedChangeListener onCheckedChangeListener;
    /**
     * Package-private, so the radio group in this package can attach itself without taking the
     * app's listener slot.
     */
    OnCheckedChangeListener groupListener;

    public CompoundFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
        // A click calls toggle, so a subclass can change what a click does by overriding it.
        setOnClickListener(view -> toggle());
    }

    public boolean getChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        // Setting the current value again is a no-op, so listeners fire only on real changes.
        if (this.checked == checked) {
            return;
        }
        this.checked = checked;
        refreshDrawableState();
        // The group hears first, so it can uncheck the previous sibling before the app's listener
        // runs.
        if (groupListener != null) {
            groupListener.onCheckedChanged(this, checked);
        }
        if (onCheckedChangeListener != null) {
            onCheckedChangeListener.onCheckedChanged(this, checked);
        }
    }

    public void toggle() {
        setChecked(!checked);
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        this.onCheckedChangeListener = listener;
    }

    @Override
    protected int[] onCreateDrawableState(int extraSpace) {
        // One extra slot is reserved so that mergeDrawableStates has room to add state_checked.
        int[] state = super.onCreateDrawableState(extraSpace + 1);
        if (checked) {
            mergeDrawableStates(state, CHECKED_STATE);
        }
        return state;
    }
}
