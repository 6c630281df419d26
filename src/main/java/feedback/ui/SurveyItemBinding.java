package feedback.ui;

import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatTextView;

import androidx.viewbinding.ViewBinding;

public final class SurveyItemBinding implements ViewBinding {
  public final LinearLayout root;

  /**
   * Only the root layout is kept; the text view argument is not stored.
   */
  public SurveyItemBinding(LinearLayout root, AppCompatTextView text) {
    this.root = root;
  }

  @Override
  public View getRoot() {
    return root;
  }
}
