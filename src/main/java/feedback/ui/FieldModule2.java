package feedback.ui;

import feedback.shared.sdk.api.network.entities.Field;

import rd.a_2;

import sc.b_2;

public final class FieldModule2 {

   public final ScreenComponent screenComponent;

   public b_2 bindingProvider;

   public a_2<t1.a_2> bindingLazy;

   public b_2 fieldProvider;

   public a_2<FeedbackGroup> groupLazy;

   public FieldModule2(AppComponent component, ScreenComponent screenComponent,
         ScreenComponent2 screenComponent2, Field field, SmilesGroupBinding binding,
         SmilesListener listener) {
      this.screenComponent = screenComponent;
      // screenComponent is assigned before initialize because initialize reads its stateProvider.
      this.initialize(field, binding, listener);
   }

   public final void initialize(Field field, SmilesGroupBinding binding,
         SmilesListener listener) {
      this.bindingLazy = sc.a_2.b(
            this.bindingProvider = sc.c_2.a(binding));
      this.fieldProvider = sc.c_2.a(field);
      b_2 listenerProvider = sc.c_2.a(listener);
      // The field and binding providers are stored above before the factory takes them.
      this.groupLazy = sc.a_2.b(
            new SmilesGroupFactory(this.bindingProvider, this.screenComponent.stateProvider,
                  this.fieldProvider, listenerProvider));
   }
}
