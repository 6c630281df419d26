/*
 * View binding that holds a FrameLayout root and a single image view.
 */
package feedback.ui;

import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.widget.AppCompatImageView;

import androidx.viewbinding.ViewBinding;

public final class FrameBinding implements ViewBinding {
    public final FrameLayout root;
    public final AppCompatImageView image;

    public FrameBinding(FrameLayout root, AppCompatImageView image) {
        this.root = root;
        this.image = image;
    }

    /**
     * Returns the same root as getRoot, but typed as FrameLayout so callers need no cast.
     */
    public final FrameLayout getLayout() {
        return root;
    }

    @Override
    public final View getRoot() {
        return root;
    }
}
