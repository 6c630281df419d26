/*
 * View binding for an image item: pairs a LinearLayout root with one AppCompatImageView, and
 * getRoot returns that root as the view to show.
 */
package feedback.ui;

import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatImageView;

import androidx.viewbinding.ViewBinding;

public final class ImageItemBinding implements ViewBinding {
  public final LinearLayout root;

  public final AppCompatImageView view;

  public ImageItemBinding(LinearLayout root, AppCompatImageView image) {
    this.root = root;
    this.view = image;
  }

  @Override
  public View getRoot() {
    return root;
  }
}
