/*
 * View binding over the smiles field: it holds a root LinearLayout and four child views that are
 * handed in already found, and getRoot returns that root; it does no inflating or lookup of its
 * own.
 */
package feedback.ui;

import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;

import feedback.shared.sdk.utils.exradiolayout.CompoundFrameLayoutRadioGroup;

/**
 * The smiles field: the five smiles' group, the warning (button1), the required mark (button2) and
 * the question (textView1).
 */
public final class SmilesGroupBinding implements ViewBinding {
    private final LinearLayout rootView;
    public final CompoundFrameLayoutRadioGroup linearLayoutCompat;
    public final AppCompatTextView button1;
    public final AppCompatTextView button2;
    public final AppCompatTextView textView1;

    /**
     * Nothing is checked here, so the caller must pass existing views in this order.
     */
    public SmilesGroupBinding(LinearLayout root, CompoundFrameLayoutRadioGroup group, AppCompatTextView button1,
            AppCompatTextView button2, AppCompatTextView textView1) {
        this.rootView = root;
        this.linearLayoutCompat = group;
        this.button1 = button1;
        this.button2 = button2;
        this.textView1 = textView1;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }
}
