package feedback.ui;

import java.util.LinkedHashMap;

import sc.b_2;

public final class MapProvider implements b_2 {

   public final StorageModule module;

   public MapProvider(StorageModule module) {
      this.module = module;
   }

   @Override
   public final Object get() {
      // New LinkedHashMap per call, so iteration follows insertion order.
      return sc.d_2.d(new LinkedHashMap<>());
   }
}
