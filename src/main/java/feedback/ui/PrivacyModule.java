package feedback.ui;

import android.view.LayoutInflater;

import feedback.shared.sdk.api.network.entities.Privacy;

import rd.a_2;

import sc.b_2;

public final class PrivacyModule {

   public final ScreenComponent screenComponent;

   public b_2 privacyProvider;

   public b_2 bindingProvider;

   public b_2 inflaterProvider;

   public a_2<PrivacyView> viewLazy;

   public PrivacyModule(AppComponent component, ScreenComponent screenComponent,
         ScreenComponent2 screenComponent2, Privacy privacy, PrivacyBinding binding,
         LayoutInflater inflater, PrivacyListener listener) {
      this.screenComponent = screenComponent;
      // screenComponent is assigned before initialize because initialize reads its stateProvider.
      this.initialize(privacy, binding, inflater, listener);
   }

   public final void initialize(Privacy privacy, PrivacyBinding binding,
         LayoutInflater inflater, PrivacyListener listener) {
      this.privacyProvider = sc.c_2.a(privacy);
      this.bindingProvider = sc.c_2.a(binding);
      this.inflaterProvider = sc.c_2.a(inflater);
      b_2 listenerProvider = sc.c_2.a(listener);
      // All four providers are stored before the factory takes them together with the shared
      // state.
      this.viewLazy = sc.a_2.b(
            new PrivacyFactory(this.privacyProvider, this.bindingProvider,
            this.inflaterProvider, this.screenComponent.stateProvider, listenerProvider));
   }
}
