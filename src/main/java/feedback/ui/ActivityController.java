package feedback.ui;

import feedback.shared.sdk.api.network.entities.Field;

import binding.FieldBinding;

import inject.Lazy;

import inject.internal.Instances;

import inject.internal.Provider;

import inject.internal.Providers;

public final class ActivityController {
  public final ScreenComponent screenComponent;

  public Provider bindingProvider;

  public Lazy<FieldBinding> bindingLazy;

  public Provider listenerProvider;

  public Lazy<CheckGroupController> controllerLazy;

  public ActivityController(AppComponent module, ScreenComponent networkModule,
                     ScreenComponent2 appModule, Field field, CheckBoxLayoutBinding binding,
                     CheckBoxSelectionListener listener) {

    screenComponent = networkModule;
    // Must follow the assignment above, because init reads screenComponent.stateProvider.
    init(field, binding, listener);
  }

  public void init(final Field field, final CheckBoxLayoutBinding binding, final CheckBoxSelectionListener listener) {
    bindingProvider = Instances.of(binding);
    bindingLazy = Providers.cached(bindingProvider);
    listenerProvider = Instances.of(listener);
    Provider provider = Instances.of(field);
    Provider provider1 = bindingProvider;
    Provider provider2 = screenComponent.stateProvider;
    Provider provider3 = listenerProvider;
    // Arguments go in the order binding, style, listener, field. The field provider is built first
    // but passed last, and bindingLazy wraps the same bindingProvider.
    controllerLazy = Providers.cached(new CheckGroupControllerFactory(provider1, provider2, provider3, provider));
  }
}
