/*
 * Scoped wiring for one smiles field: initialize wraps the given field, binding and Refreshable in
 * instance factories and builds a memoised provider that makes a SmilesGroup from them and the
 * screen component's design provider.
 */
package feedback.ui;

import feedback.shared.sdk.api.network.entities.Field;

import javax.inject.Provider;

import dagger.internal.Factory;

public final class SmilesFieldComponent {

   public final ScreenComponent screenComponent;

   public Factory<SmilesGroupBinding> bindingProvider;

   public Provider<SmilesGroupBinding> bindingLazy;

   public Factory fieldProvider;

   public Provider<SmilesGroup> smilesGroupWrapperProvider;

   public SmilesFieldComponent(AppComponent appComponent, ScreenComponent screenComponent,
         CampaignPagesComponent pagesComponent, Field field, SmilesGroupBinding binding,
         Refreshable listener) {
      this.screenComponent = screenComponent;
      // screenComponent is assigned before initialize because initialize reads its designProvider.
      this.initialize(field, binding, listener);
   }

   public final void initialize(Field field, SmilesGroupBinding binding,
         Refreshable listener) {
      // bindingProvider keeps the plain instance factory while bindingLazy wraps it in
      // DoubleCheck; both give back the same binding object.
      this.bindingLazy = dagger.internal.DoubleCheck.provider(
            this.bindingProvider = dagger.internal.InstanceFactory.create(binding));
      this.fieldProvider = dagger.internal.InstanceFactory.create(field);
      // The listener factory is held only by the SmilesGroupFactory, not by a field of this class.
      Factory listenerProvider = dagger.internal.InstanceFactory.create(listener);
      // The field and binding providers are stored above before the factory takes them.
      this.smilesGroupWrapperProvider = dagger.internal.DoubleCheck.provider(
            new SmilesGroupFactory(this.bindingProvider, this.screenComponent.designProvider,
                  this.fieldProvider, listenerProvider));
   }
}
