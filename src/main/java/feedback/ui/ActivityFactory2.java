package feedback.ui;

import android.app.Activity;

import java.util.List;

import inject.Lazy;

import inject.internal.Provider;

/**
 * Makes a new ScreenshotPreviewDialog on each get. The activity, pager adapter, image list and
 * style source are resolved at that point, so sharing one dialog needs a cached wrapper.
 */
public final class ActivityFactory2 implements Provider {
  public final Lazy<Activity> activityProvider;

  public final Lazy<ScreenshotPagerAdapter> pagerAdapterProvider;

  public final Lazy<List<ImageData>> itemsProvider;

  public final Lazy<StyleSource> styleSourceProvider;

  public ActivityFactory2(Lazy<Activity> activityProvider,
      Lazy<ScreenshotPagerAdapter> pagerAdapterProvider, Lazy<List<ImageData>> itemsProvider,
      Provider styleSourceProvider) {
    this.activityProvider = activityProvider;
    this.pagerAdapterProvider = pagerAdapterProvider;
    this.itemsProvider = itemsProvider;
    this.styleSourceProvider = styleSourceProvider;
  }

  @Override
  public Object get() {
    return new ScreenshotPreviewDialog(activityProvider.get(), pagerAdapterProvider.get(), itemsProvider.get(), styleSourceProvider.get());
  }
}
