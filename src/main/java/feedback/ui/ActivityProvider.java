package feedback.ui;

import android.app.Activity;

import java.util.List;

import rd.a_2;

import sc.b_2;

public final class ActivityProvider implements b_2 {

   public final a_2<Activity> activityProvider;

   public final a_2<List<ImageData>> imagesProvider;

   public final a_2<DesignSettings> designProvider;

   public final a_2<ImageSelectAdapter> adapterProvider;

   public ActivityProvider(a_2 activityProvider, a_2 imagesProvider, b_2 designProvider, a_2 adapterProvider) {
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
