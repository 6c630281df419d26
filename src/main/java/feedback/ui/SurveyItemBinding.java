/*
 * View binding for a survey item: pairs a LinearLayout root with one AppCompatTextView, and
 * getRoot returns that root as the view to show.
 */
package feedback.ui;

import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatTextView;

import androidx.viewbinding.ViewBinding;

public final class SurveyItemBinding implements ViewBinding {
  public final LinearLayout root;

  public final AppCompatTextView textView;

  public SurveyItemBinding(LinearLayout root, AppCompatTextView text) {
    this.root = root;
    this.textView = text;
  }

  @Override
  public View getRoot() {
    return root;
  }
}
