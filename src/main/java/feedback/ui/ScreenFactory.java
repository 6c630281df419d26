package feedback.ui;

import feedback.shared.sdk.api.network.entities.Field;

import inject.Lazy;

import inject.internal.Provider;

/**
 * Each get makes a new OptionsBinder from the binding, style, refreshable and field resolved at
 * that moment. Sharing one binder needs a cached wrapper.
 */
public final class ScreenFactory implements Provider {
  public final Lazy<RadioLayoutBinding> bindingProvider;

  public final Lazy<StyleSource> settingsProvider;

  public final Lazy<Refreshable> refreshableProvider;

  public final Lazy<Field> fieldProvider;

  public ScreenFactory(Lazy<RadioLayoutBinding> bindingProvider, Provider settingsProvider,
      Lazy<Refreshable> refreshableProvider, Provider fieldProvider) {
    this.bindingProvider = bindingProvider;
    this.settingsProvider = settingsProvider;
    this.refreshableProvider = refreshableProvider;
    this.fieldProvider = fieldProvider;
  }

  @Override
  public Object get() {
    return new OptionsBinder(bindingProvider.get(), settingsProvider.get(), refreshableProvider.get(), fieldProvider.get());
  }
}
