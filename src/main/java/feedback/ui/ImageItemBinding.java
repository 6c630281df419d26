package feedback.ui;

import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatImageView;

import androidx.viewbinding.ViewBinding;

public final class ImageItemBinding implements ViewBinding {
  public final LinearLayout root;

  /**
   * Only the root layout is kept; the image view argument is not stored.
   */
  public ImageItemBinding(LinearLayout root, AppCompatImageView image) {
    this.root = root;
  }

  @Override
  public View getRoot() {
    return root;
  }
}
