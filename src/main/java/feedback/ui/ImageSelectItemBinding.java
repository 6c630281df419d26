/*
 * Holds the views of one cell of the image selection grid: the picture, a selection marker and a
 * number text, under a constraint layout root.
 */
package feedback.ui;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;

import androidx.viewbinding.ViewBinding;

/**
 * getLayout and getRoot return the same ConstraintLayout. getLayout keeps the concrete type, so
 * callers need no cast from View.
 */
public final class ImageSelectItemBinding implements ViewBinding {
  /**
   * Public, so callers can also reach the root directly; the field and both accessors give the
   * same view.
   */
  public final ConstraintLayout root;

  public final AppCompatImageView selectionIndicator;

  public final TextView selectionNumber;

  public final AppCompatImageView image;

  public ImageSelectItemBinding(ConstraintLayout root, AppCompatImageView selectionIndicator, TextView selectionNumber,
      AppCompatImageView image) {
    this.root = root;
    this.selectionIndicator = selectionIndicator;
    this.selectionNumber = selectionNumber;
    this.image = image;
  }

  public ConstraintLayout getLayout() {
    return root;
  }

  @Override
  public View getRoot() {
    return root;
  }
}
