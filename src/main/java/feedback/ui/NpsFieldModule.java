/*
 * Wires one NPS question. The layout binding and the score listener are wrapped as fixed-instance
 * providers. They are combined with the screen's design provider into an NpsWidget that is built
 * on first request and then cached.
 */
package feedback.ui;

import javax.inject.Provider;

import dagger.internal.Factory;

public final class NpsFieldModule {

   public final ScreenComponent screenComponent;
   /**
    * Plain instance provider; bindingLazy is the cached view of the same binding.
    */
   public Factory<NpsLayoutBinding> bindingProvider;
   public Provider<NpsLayoutBinding> bindingLazy;

   /**
    * Cached through DoubleCheck, so every get after the first returns the same NpsWidget.
    */
   public Provider<NpsWidget> npsWrapperProvider;

   public NpsFieldModule(AppComponent appComponent, ScreenComponent screenComponent,
         CampaignPagesComponent pagesComponent, NpsLayoutBinding view, NpsChangeListener listener) {
      this.screenComponent = screenComponent;
      // screenComponent is assigned before initialize because initialize reads its designProvider.
      this.initialize(view, listener);
   }

   public final void initialize(NpsLayoutBinding view, NpsChangeListener listener) {
      // bindingProvider is stored inside the call so the view model factory below reuses the same
      // provider.
      this.bindingLazy = dagger.internal.DoubleCheck.provider(
            this.bindingProvider = dagger.internal.InstanceFactory.create(view));
      Factory listenerProvider = dagger.internal.InstanceFactory.create(listener);
      this.npsWrapperProvider = dagger.internal.DoubleCheck.provider(
            new NpsWidgetFactory(this.bindingProvider, this.screenComponent.designProvider, listenerProvider));
   }
}
