/*
 * Wires a privacy view's dependencies. Each passed-in value is wrapped in an instance factory, and
 * these, together with the screen component's design provider, feed a PrivacyFactory. DoubleCheck
 * wraps that factory, so the first get() builds the view and later calls return the same instance.
 */
package feedback.ui;

import android.view.LayoutInflater;

import feedback.shared.sdk.api.network.entities.Privacy;

import javax.inject.Provider;

import dagger.internal.Factory;

public final class PrivacyModule {

   public final ScreenComponent screenComponent;

   /**
    * The factory fields stay null until initialize assigns them.
    */
   public Factory privacyProvider;

   public Factory bindingProvider;

   public Factory inflaterProvider;

   public Provider<PrivacyView> privacyViewProvider;

   public PrivacyModule(AppComponent appComponent, ScreenComponent screenComponent,
         CampaignPagesComponent pagesComponent, Privacy privacy, PrivacyBinding binding,
         LayoutInflater inflater, Refreshable listener) {
      this.screenComponent = screenComponent;
      // screenComponent is assigned before initialize because initialize reads its designProvider.
      this.initialize(privacy, binding, inflater, listener);
   }

   /**
    * Public and reassigns every provider field. A second call builds a new memoized view provider,
    * and the view cached by the first provider is no longer reachable through this module.
    */
   public final void initialize(Privacy privacy, PrivacyBinding binding,
         LayoutInflater inflater, Refreshable listener) {
      this.privacyProvider = dagger.internal.InstanceFactory.create(privacy);
      this.bindingProvider = dagger.internal.InstanceFactory.create(binding);
      this.inflaterProvider = dagger.internal.InstanceFactory.create(inflater);
      // Kept only in a local, because the PrivacyFactory below is its only consumer here.
      Factory listenerProvider = dagger.internal.InstanceFactory.create(listener);
      this.privacyViewProvider = dagger.internal.DoubleCheck.provider(
            new PrivacyFactory(this.privacyProvider, this.bindingProvider,
            this.inflaterProvider, this.screenComponent.designProvider, listenerProvider));
   }
}
