package feedback.ui;

import java.util.List;

import rd.a_2;

import sc.b_2;

public final class ListProvider implements b_2 {

   public final a_2<List<ImageData>> imagesProvider;

   public ListProvider(a_2<List<ImageData>> imagesProvider) {
      this.imagesProvider = imagesProvider;
   }

   @Override
   public final Object get() {
      // New ImageSelector per call over the provided image list.
      return new ImageSelector(imagesProvider.get());
   }
}
