/*
 * View binding for a layout with a camera button, image, error text, list and photo container,
 * exposing only the root and the error text.
 */
package feedback.ui;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import androidx.viewbinding.ViewBinding;

public final class ContainerBinding implements ViewBinding {
    public final ConstraintLayout root;
    public final TextView label;

    /**
     * Only rootView and txtError are stored; the other arguments are not kept, so this binding
     * offers just root and label.
     */
    public ContainerBinding(ConstraintLayout rootView, FloatingActionButton btnCamera, AppCompatImageView imageView,
            TextView txtError, RecyclerView recyclerView, ConstraintLayout containerPhoto) {
        this.root = rootView;
        this.label = txtError;
    }

    @Override
    public final View getRoot() {
        return this.root;
    }
}
