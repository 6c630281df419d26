/*
 * Wires the objects behind one checkbox field. The field model, its layout binding and the refresh
 * listener are wrapped as constant providers, and one CheckGroupController is built from them plus
 * the screen's style provider. The controller is cached, so every caller of
 * checkGroupWrapperProvider gets the same instance for this field.
 */
package feedback.ui;

import feedback.shared.sdk.api.network.entities.Field;

import androidx.viewbinding.ViewBinding;

import javax.inject.Provider;

import dagger.internal.InstanceFactory;



import dagger.internal.DoubleCheck;

public final class CheckBoxFieldComponent {
  public final ScreenComponent screenComponent;

  public Provider bindingProvider;

  public Provider<ViewBinding> bindingLazy;

  public Provider listenerProvider;

  /**
   * Double-checked, so the controller is created on the first get and reused after that.
   */
  public Provider<CheckGroupController> checkGroupWrapperProvider;

  public CheckBoxFieldComponent(AppComponent appComponent, ScreenComponent screenComponent,
                     CampaignPagesComponent pagesComponent, Field field, CheckBoxLayoutBinding binding,
                     Refreshable listener) {

    this.screenComponent = screenComponent;
    // Must follow the assignment above, because init reads screenComponent.designProvider.
    init(field, binding, listener);
  }

  public void init(final Field field, final CheckBoxLayoutBinding binding, final Refreshable listener) {
    // Each InstanceFactory returns the same object on every get, so the binding, listener and
    // field are shared by everything that reads them.
    bindingProvider = InstanceFactory.create(binding);
    bindingLazy = DoubleCheck.provider(bindingProvider);
    listenerProvider = InstanceFactory.create(listener);
    Provider provider = InstanceFactory.create(field);
    Provider provider1 = bindingProvider;
    Provider provider2 = screenComponent.designProvider;
    Provider provider3 = listenerProvider;
    // Arguments go in the order binding, style, listener, field. The field provider is built first
    // but passed last, and bindingLazy wraps the same bindingProvider.
    checkGroupWrapperProvider = DoubleCheck.provider(new CheckGroupControllerFactory(provider1, provider2, provider3, provider));
  }
}
