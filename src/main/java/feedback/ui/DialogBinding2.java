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
public final class DialogBinding2 implements ViewBinding {
  public final ConstraintLayout root;

  public final AppCompatImageView icon;

  public final TextView title;

  public final AppCompatImageView closeIcon;

  public DialogBinding2(ConstraintLayout root, AppCompatImageView icon, TextView title,
      AppCompatImageView closeIcon) {
    this.root = root;
    this.icon = icon;
    this.title = title;
    this.closeIcon = closeIcon;
  }

  public ConstraintLayout getLayout() {
    return root;
  }

  @Override
  public View getRoot() {
    return root;
  }
}
