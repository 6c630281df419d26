/*
 * Inflates the layout of a single checkbox option and keeps only its root frame.
 */
package feedback.ui;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.viewbinding.ViewBinding;

import ixrenia.R;

/**
 * One option of a checkbox field; FeedbackCheckButton finds its views.
 */
public final class FeedbackCheckBinding implements ViewBinding {
    private final FrameLayout rootView;

    private FeedbackCheckBinding(FrameLayout root) {
        this.rootView = root;
    }

    public static FeedbackCheckBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // With attachToParent true, LayoutInflater returns the parent rather than the inflated
        // view, so the cast only holds if that parent is itself a FrameLayout.
        return new FeedbackCheckBinding((FrameLayout) inflater.inflate(R.layout.feedback_check_button, parent, attachToParent));
    }

    @Override
    public FrameLayout getRoot() {
        return rootView;
    }
}
