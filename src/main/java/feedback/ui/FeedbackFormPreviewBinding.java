/*
 * Groups the views of the form preview so the code that drives it gets them as typed fields: the
 * close button, the screenshot info block, the page indicator text, the container and the
 * ViewPager2 that shows the pages.
 */
package feedback.ui;

import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewpager2.widget.ViewPager2;

public final class FeedbackFormPreviewBinding implements ViewBinding {
    private final ConstraintLayout rootView;
    public final AppCompatImageView feedbackFormPreviewCloseButton;
    public final ConstraintLayout feedbackFormPreviewScreenshotInfoLayout;
    public final TextView feedbackFormPreviewPageIndicator;
    public final ConstraintLayout feedbackFormPreviewContainer;
    public final ViewPager2 feedbackFormPreviewViewPager;

    /**
     * Views are taken as given, with no lookup or inflation, so the caller must pass views from
     * the same inflated layout, in this order.
     */
    public FeedbackFormPreviewBinding(ConstraintLayout root, AppCompatImageView closeButton, ConstraintLayout infoLayout,
            TextView pageIndicator, ConstraintLayout container, ViewPager2 viewPager) {
        this.rootView = root;
        this.feedbackFormPreviewCloseButton = closeButton;
        this.feedbackFormPreviewScreenshotInfoLayout = infoLayout;
        this.feedbackFormPreviewPageIndicator = pageIndicator;
        this.feedbackFormPreviewContainer = container;
        this.feedbackFormPreviewViewPager = viewPager;
    }

    @Override
    public ConstraintLayout getRoot() {
        return rootView;
    }
}
