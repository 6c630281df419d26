/*
 * Wires one rating field. The binding, step listener and field become fixed-instance providers.
 * With the screen's design provider they produce a single cached RatingWidgetController.
 */
package feedback.ui;

import feedback.shared.sdk.api.network.entities.Field;

import javax.inject.Provider;

import dagger.internal.Factory;

public final class RatingFieldComponent {

   public final ScreenComponent screenComponent;

   public Factory bindingProvider;

   /**
    * Cached view of the same binding that bindingProvider holds, typed as a plain ViewBinding.
    */
   public Provider<androidx.viewbinding.ViewBinding> provideFieldCustomBinding;

   public Factory listenerProvider;

   /**
    * Built on the first get and reused after that.
    */
   public Provider<RatingWidgetController> provideFieldRatingWrapper;

   public RatingFieldComponent(AppComponent appComponent, ScreenComponent screenComponent,
         CampaignPagesComponent pagesComponent, Field field, RatingLayoutBinding binding,
         StepListener listener) {
      this.screenComponent = screenComponent;
      // screenComponent is assigned before initialize because initialize reads its designProvider.
      this.initialize(field, binding, listener);
   }

   public final void initialize(Field field, RatingLayoutBinding binding,
         StepListener listener) {
      // bindingProvider is assigned inside the call, so the controller factory below reads the
      // same instance provider.
      this.provideFieldCustomBinding = dagger.internal.DoubleCheck.provider(
            this.bindingProvider = dagger.internal.InstanceFactory.create(binding));
      this.listenerProvider = dagger.internal.InstanceFactory.create(listener);
      // The field is fixed for the component's lifetime; another field needs another component.
      Factory fieldProvider = dagger.internal.InstanceFactory.create(field);
      // Uses this binding, shared state, the listener and the field. The providers must be set
      // above first.
      this.provideFieldRatingWrapper = dagger.internal.DoubleCheck.provider(
            new RatingControllerFactory(this.bindingProvider, this.screenComponent.designProvider,
                  this.listenerProvider, fieldProvider));
   }
}
