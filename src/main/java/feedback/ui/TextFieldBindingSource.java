/*
 * A view binding for the text field layout. The constructor is private, so inflate is the only way
 * to get one: it inflates the layout without a parent, checks that all four required children
 * exist, and only then wraps the root and those children.
 */
package feedback.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ixrenia.R;

/**
 * A comment or e-mail field: the question, the required mark, the warning and the input.
 */
public final class TextFieldBindingSource implements ViewBinding {
    private final LinearLayout rootView;
    public final AppCompatTextView titleText;
    public final AppCompatTextView requiredMark;
    public final AppCompatTextView warningText;
    public final AppCompatEditText editText;

    private TextFieldBindingSource(LinearLayout root, AppCompatTextView titleText, AppCompatTextView requiredMark,
            AppCompatTextView warningText, AppCompatEditText editText) {
        this.rootView = root;
        this.titleText = titleText;
        this.requiredMark = requiredMark;
        this.warningText = warningText;
        this.editText = editText;
    }

    public static TextFieldBindingSource inflate(LayoutInflater inflater) {
        // With a null parent and attachToRoot false, the root gets no layout params from a
        // container, and the caller must add it to one.
        View root = inflater.inflate(R.layout.form_text_field, null, false);
        int[] ids = {R.id.textFieldTitle, R.id.textFieldRequired, R.id.textFieldWarning, R.id.f_text_field_edit};
        for (int id : ids) {
            // The check stops at the first missing id and puts its resource name into the
            // NullPointerException message.
            if (ViewBindings.findChildViewById(root, id) == null) {
                throw new NullPointerException("Missing required view with ID: " + root.getResources().getResourceName(id));
            }
        }
        // The root must be a LinearLayout for this cast; the four lookups repeat the ones checked
        // just above, so none of them returns null.
        return new TextFieldBindingSource((LinearLayout) root, root.findViewById(R.id.textFieldTitle),
                root.findViewById(R.id.textFieldRequired), root.findViewById(R.id.textFieldWarning),
                root.findViewById(R.id.f_text_field_edit));
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }
}
