/*
 * A CompoundFrameLayout that a click can only check. Unchecking is left to its radio group, or to
 * setChecked(false) called from code.
 */
package feedback.shared.sdk.utils.exradiolayout;

import android.content.Context;
import android.util.AttributeSet;

/**
 * An option of a CompoundFrameLayoutRadioGroup: a click checks it, and only another option unchecks
 * it.
 */
public class RadioFrameLayout extends CompoundFrameLayout {
    public RadioFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void toggle() {
        if (!getChecked()) {
            setChecked(true);
        }
    }
}
