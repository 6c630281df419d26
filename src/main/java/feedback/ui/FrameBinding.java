package feedback.ui;

import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.widget.AppCompatImageView;

import t1.a_2;

public final class FrameBinding implements a_2 {
    public final FrameLayout root;
    public final AppCompatImageView image;

    public FrameBinding(FrameLayout root, AppCompatImageView image) {
        this.root = root;
        this.image = image;
    }

    /**
     * Returns the same root as getRoot, typed as FrameLayout so callers need no cast.
     */
    public final FrameLayout getLayout() {
        return root;
    }

    @Override
    public final View getRoot() {
        return root;
    }
}
