/*
 * Dagger factory for the screenshot preview pager adapter; ScreenshotFieldComponent caches the
 * result in DoubleCheck, so one adapter serves that component.
 */
package feedback.ui;

import java.util.List;

import javax.inject.Provider;

import dagger.internal.Factory;

public final class PreviewAdapterFactory implements Factory {

   public final Provider<List<ImageData>> imagesProvider;

   public PreviewAdapterFactory(Provider<List<ImageData>> imagesProvider) {
      this.imagesProvider = imagesProvider;
   }

   @Override
   public final Object get() {
      // New ScreenshotPreviewAdapter per call over the provided image list.
      return new ScreenshotPreviewAdapter(imagesProvider.get());
   }
}
