package feedback.ui;

import feedback.shared.sdk.api.network.entities.Field;

import rd.a_2;

import sc.b_2;

public final class FieldModule {

   public final ScreenComponent screenComponent;

   public b_2 bindingProvider;

   public a_2<t1.a_2> bindingLazy;

   public b_2 listenerProvider;

   public a_2<RatingWidgetController> controllerLazy;

   public FieldModule(AppComponent component, ScreenComponent screenComponent,
         ScreenComponent2 screenComponent2, Field field, RatingLayoutBinding binding,
         RatingChangeListener listener) {
      this.screenComponent = screenComponent;
      // screenComponent is assigned before initialize because initialize reads its stateProvider.
      this.initialize(field, binding, listener);
   }

   public final void initialize(Field field, RatingLayoutBinding binding,
         RatingChangeListener listener) {
      this.bindingLazy = sc.a_2.b(
            this.bindingProvider = sc.c_2.a(binding));
      this.listenerProvider = sc.c_2.a(listener);
      b_2 fieldProvider = sc.c_2.a(field);
      // Uses this binding, shared state, the listener and the field. The providers must be set
      // above first.
      this.controllerLazy = sc.a_2.b(
            new RatingControllerFactory(this.bindingProvider, this.screenComponent.stateProvider,
                  this.listenerProvider, fieldProvider));
   }
}
