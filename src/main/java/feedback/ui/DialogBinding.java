/*
 * Inflates the dialog layout and finds its image, content, title and subtitle child views in that
 * order. The first view that is missing stops the lookup and raises an exception naming its
 * resource. The content layout is checked for presence but not stored in the binding. getRootFrame
 * and getRoot both return the same root view.
 */
package feedback.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;

import ixrenia.LayoutIds;
import ixrenia.ResourceIds;

import androidx.viewbinding.ViewBinding;

public final class DialogBinding implements ViewBinding {
    public final FrameLayout root;
    public final AppCompatImageView image;
    public final TextView subtitle;
    public final TextView title;

    public DialogBinding(FrameLayout root, AppCompatImageView image, TextView title, TextView subtitle) {
        this.root = root;
        this.image = image;
        this.title = title;
        this.subtitle = subtitle;
    }

    public final FrameLayout getRootFrame() {
        return this.root;
    }

    @Override
    public final View getRoot() {
        return this.root;
    }

    /**
     * Passes a null parent, so no parent layout params are applied during inflation.
     */
    public static DialogBinding inflate(LayoutInflater inflater) {
        return inflateInto(inflater, null);
    }

    public static DialogBinding inflateInto(LayoutInflater inflater, LinearLayout parent) {
        // attachToRoot is false, so this returns the layout's own root and the caller must add it
        // to a parent.
        View root = inflater.inflate(LayoutIds.dialog, parent, false);
        // id is reassigned before each lookup so that, on failure, it holds the id that was just
        // tried.
        int id = ResourceIds.image;
        AppCompatImageView image = (AppCompatImageView) androidx.viewbinding.ViewBindings.findChildViewById(root, id);
        if (image != null) {
            id = ResourceIds.content;
            ConstraintLayout layout = (ConstraintLayout) androidx.viewbinding.ViewBindings.findChildViewById(root, id);
            if (layout != null) {
                id = ResourceIds.title;
                TextView title = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(root, id);
                if (title != null) {
                    id = ResourceIds.subtitle;
                    TextView subtitle = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(root, id);
                    if (subtitle != null) {
                        // The cast expects the layout's root to be a FrameLayout; any other root
                        // type throws ClassCastException.
                        return new DialogBinding((FrameLayout) root, image, title, subtitle);
                    }
                }
            }
        }

        // Reached only after a null lookup. For example, if the title is missing, the message
        // names the title resource, because id was set to it last.
        throw new NullPointerException("Missing required view with ID: ".concat(root.getResources().getResourceName(id)));
    }
}
