/*
 * Makes its CompoundFrameLayout children act as radio buttons by hooking each child's group
 * listener as the child is added. When a child becomes checked, the group records its id and
 * unchecks the previous one. The switching flag keeps that uncheck from re-entering the listener.
 * check drives the same path from code, and the first-change listener fires only on the move from
 * no selection to one.
 */
package feedback.shared.sdk.utils.exradiolayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * Keeps at most one of its CompoundFrameLayout children checked. A newly checked child is checked
 * before the previous one is unchecked.
 */
public class CompoundFrameLayoutRadioGroup extends LinearLayout {
    public interface OnFirstChangeListener {
        /** Called when a child is checked while none was. */
        void onFirstChange();
    }

    /**
     * The id of the checked child, or View.NO_ID when no child is checked.
     */
    private int checkedId = View.NO_ID;
    /**
     * True only while the group itself is changing a child, so the callback that change triggers
     * is ignored.
     */
    private boolean switching;
    private OnFirstChangeListener onFirstChangeListener;

    private final CompoundFrameLayout.OnCheckedChangeListener childListener = (layout, checked) -> {
        if (switching) {
            return;
        }
        if (checked) {
            int previous = checkedId;
            // This is set before the previous child is unchecked, so checkedId already names the
            // new child during that change.
            checkedId = layout.getId();
            // Example: checking B while A is checked sets checkedId to B and then unchecks A
            // silently. Re-checking the same child does nothing more.
            if (previous != View.NO_ID && previous != checkedId) {
                setChildChecked(previous, false);
            } else if (previous == View.NO_ID && onFirstChangeListener != null) {
                onFirstChangeListener.onFirstChange();
            }
        } else if (layout.getId() == checkedId) {
            checkedId = View.NO_ID;
        }
    };

    public CompoundFrameLayoutRadioGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        if (child instanceof CompoundFrameLayout) {
            // Children need ids because the group finds them again with findViewById, so one is
            // generated when the layout gave none.
            if (child.getId() == View.NO_ID) {
                child.setId(View.generateViewId());
            }
            ((CompoundFrameLayout) child).groupListener = childListener;
        }
    }

    /** Checks the child with this id; -1 unchecks the checked one. */
    public void check(int id) {
        if (id == View.NO_ID) {
            if (checkedId != View.NO_ID) {
                int previous = checkedId;
                checkedId = View.NO_ID;
                setChildChecked(previous, false);
            }
        } else {
            // Goes through the child's setChecked, so the child listener updates checkedId and
            // unchecks the old child. An unknown id, or a view that is not a CompoundFrameLayout,
            // is ignored.
            View child = findViewById(id);
            if (child instanceof CompoundFrameLayout) {
                ((CompoundFrameLayout) child).setChecked(true);
            }
        }
    }

    public void setOnFirstChangeListener(OnFirstChangeListener listener) {
        this.onFirstChangeListener = listener;
    }

    private void setChildChecked(int id, boolean checked) {
        View child = findViewById(id);
        if (child instanceof CompoundFrameLayout) {
            // The flag mutes only the group listener, so the child's own public listener still
            // hears the change.
            switching = true;
            ((CompoundFrameLayout) child).setChecked(checked);
            switching = false;
        }
    }
}
