/*
 * Inflates the screenshot field layout and exposes its views as typed fields. inflate first
 * confirms that every required id exists in the inflated tree, and throws NullPointerException
 * naming the missing id's resource if one does not. Only then does it cast the root and look each
 * view up again to build the binding. The constructor is private, so inflate is the only way to
 * get an instance.
 */
package feedback.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;

import ixrenia.R;

/**
 * The screenshot field: its title and required mark, the take and attach buttons, the flash card
 * shown when a screenshot is taken, the "n/3" counter and the thumbnails' container.
 */
public final class ScreenshotBinding implements ViewBinding {
    private final LinearLayout rootView;
    public final AppCompatTextView titleText;
    public final AppCompatTextView requiredMark;
    public final ConstraintLayout feedbackFormScreenshotTakeButton;
    public final ConstraintLayout feedbackFormScreenshotAttachButton;
    public final MaterialCardView feedbackFormTakeScreenshotBackground;
    public final View counterLayout;
    public final TextView counterText;
    /**
     * Typed as ViewGroup, so children can be added or removed through it.
     */
    public final ViewGroup imageContainer;

    private ScreenshotBinding(LinearLayout root, AppCompatTextView titleText, AppCompatTextView requiredMark,
            ConstraintLayout takeButton, ConstraintLayout attachButton, MaterialCardView background,
            View counterLayout, TextView counterText, ViewGroup imageContainer) {
        this.rootView = root;
        this.titleText = titleText;
        this.requiredMark = requiredMark;
        this.feedbackFormScreenshotTakeButton = takeButton;
        this.feedbackFormScreenshotAttachButton = attachButton;
        this.feedbackFormTakeScreenshotBackground = background;
        this.counterLayout = counterLayout;
        this.counterText = counterText;
        this.imageContainer = imageContainer;
    }

    public static ScreenshotBinding inflate(LayoutInflater inflater) {
        // Inflated with a null parent and attachToRoot false, so the caller must add getRoot() to
        // a container itself.
        View root = inflater.inflate(R.layout.form_screenshot_layout, null, false);
        int[] ids = {R.id.titleText, R.id.requiredMark, R.id.feedbackFormScreenshotTakeButton,
                R.id.feedbackFormScreenshotAttachButton, R.id.feedbackFormTakeScreenshotBackground, R.id.counterLayout,
                R.id.counterText, R.id.imageContainer};
        // All eight ids are checked before any binding is built; a layout lacking counterText, for
        // example, fails here with its resource name instead of leaving a null field.
        for (int id : ids) {
            if (ViewBindings.findChildViewById(root, id) == null) {
                throw new NullPointerException("Missing required view with ID: " + root.getResources().getResourceName(id));
            }
        }
        // The root must be a LinearLayout, and each view found must match its parameter type, or
        // the cast throws ClassCastException.
        return new ScreenshotBinding((LinearLayout) root, root.findViewById(R.id.titleText),
                root.findViewById(R.id.requiredMark), root.findViewById(R.id.feedbackFormScreenshotTakeButton),
                root.findViewById(R.id.feedbackFormScreenshotAttachButton),
                root.findViewById(R.id.feedbackFormTakeScreenshotBackground), root.findViewById(R.id.counterLayout),
                root.findViewById(R.id.counterText), root.findViewById(R.id.imageContainer));
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }
}
