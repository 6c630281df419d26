/*
 * Provider that assembles the screenshot preview dialog from the current activity, its pager
 * adapter, the image list and the style source.
 */
package feedback.ui;

import android.app.Activity;

import java.util.List;

import javax.inject.Provider;



/**
 * Makes a new ScreenshotPreviewDialog on each get. The activity, pager adapter, image list and
 * style source are resolved at that point, so sharing one dialog needs a cached wrapper.
 */
public final class PreviewDialogFactory implements Provider {
  public final Provider<Activity> activityProvider;

  public final Provider<ScreenshotPreviewAdapter> pagerAdapterProvider;

  public final Provider<List<ImageData>> itemsProvider;

  public final Provider<StyleSource> styleSourceProvider;

  public PreviewDialogFactory(Provider<Activity> activityProvider,
      Provider<ScreenshotPreviewAdapter> pagerAdapterProvider, Provider<List<ImageData>> itemsProvider,
      Provider styleSourceProvider) {
    this.activityProvider = activityProvider;
    this.pagerAdapterProvider = pagerAdapterProvider;
    this.itemsProvider = itemsProvider;
    this.styleSourceProvider = styleSourceProvider;
  }

  @Override
  public Object get() {
    // In ScreenshotFieldComponent the adapter and this list both come from one cached list
    // provider, so the dialog and its adapter receive the same List instance.
    return new ScreenshotPreviewDialog(activityProvider.get(), pagerAdapterProvider.get(), itemsProvider.get(), styleSourceProvider.get());
  }
}
