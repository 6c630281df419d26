package feedback.ui;

import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;

import feedback.shared.sdk.utils.exradiolayout.CompoundFrameLayoutRadioGroup;

public final class RadioLayoutBinding implements ViewBinding {
    private final LinearLayout rootView;
    public final AppCompatTextView errorText;
    public final CompoundFrameLayoutRadioGroup feedbackFormRadioGroup;
    public final AppCompatTextView requiredMark;
    public final AppCompatTextView fieldTitle;

    public RadioLayoutBinding(LinearLayout root, AppCompatTextView errorText, CompoundFrameLayoutRadioGroup radioGroup,
            AppCompatTextView requiredMark, AppCompatTextView fieldTitle) {
        this.rootView = root;
        this.errorText = errorText;
        this.feedbackFormRadioGroup = radioGroup;
        this.requiredMark = requiredMark;
        this.fieldTitle = fieldTitle;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }
}
