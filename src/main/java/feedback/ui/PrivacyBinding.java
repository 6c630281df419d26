/*
 * Holds the views of a checkbox row: the root layout, an inner container, the error text and the
 * checkbox view.
 */
package feedback.ui;

import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;

public final class PrivacyBinding implements ViewBinding {
    private final LinearLayout rootView;
    /**
     * Separate from rootView, which is what getRoot returns.
     */
    public final LinearLayout container;
    public final AppCompatTextView feedbackFormPrivacyErrorTextView;
    /** What a click checks or unchecks. */
    public final View checkbox;

    public PrivacyBinding(LinearLayout root, LinearLayout container, AppCompatTextView errorText, View checkbox) {
        this.rootView = root;
        this.container = container;
        this.feedbackFormPrivacyErrorTextView = errorText;
        this.checkbox = checkbox;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }
}
