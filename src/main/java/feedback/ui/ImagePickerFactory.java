/*
 * Supplies ImagePicker instances from the activity, image list, style and selection adapter
 * providers, resolving all four only when get runs. Each picker is new, so any state kept between
 * pickers lives in what the providers return, such as a shared adapter.
 */
package feedback.ui;

import android.app.Activity;

import java.util.List;

import javax.inject.Provider;

import dagger.internal.Factory;

public final class ImagePickerFactory implements Factory {

   public final Provider<Activity> activityProvider;

   public final Provider<List<ImageData>> imagesProvider;

   public final Provider<StyleSource> designProvider;

   public final Provider<ImageSelectAdapter> adapterProvider;

   public ImagePickerFactory(Provider activityProvider, Provider imagesProvider, Provider designProvider, Provider adapterProvider) {
      this.activityProvider = activityProvider;
      this.imagesProvider = imagesProvider;
      this.designProvider = designProvider;
      this.adapterProvider = adapterProvider;
   }

   @Override
   public final Object get() {
      // New ImagePicker per call, built from the providers' current values.
      return new ImagePicker(
            activityProvider.get(), imagesProvider.get(), designProvider.get(), adapterProvider.get());
   }
}
