/*
 * Provider that assembles an OptionsBinder for a single-choice field from its binding, style
 * source, refresh callback and field. RadioFieldComponent wraps it in DoubleCheck, so in that
 * graph the binder is built once, on the first request.
 */
package feedback.ui;

import feedback.shared.sdk.api.network.entities.Field;

import javax.inject.Provider;



/**
 * Each get makes a new OptionsBinder from the binding, style, refreshable and field resolved at
 * that moment. Sharing one binder needs a cached wrapper.
 */
public final class OptionsBinderFactory implements Provider {
  public final Provider<RadioLayoutBinding> bindingProvider;

  public final Provider<StyleSource> settingsProvider;

  public final Provider<Refreshable> refreshableProvider;

  public final Provider<Field> fieldProvider;

  public OptionsBinderFactory(Provider<RadioLayoutBinding> bindingProvider, Provider settingsProvider,
      Provider<Refreshable> refreshableProvider, Provider fieldProvider) {
    this.bindingProvider = bindingProvider;
    this.settingsProvider = settingsProvider;
    this.refreshableProvider = refreshableProvider;
    this.fieldProvider = fieldProvider;
  }

  @Override
  public Object get() {
    // Arguments follow the OptionsBinder constructor order: binding, style, refreshable, field.
    return new OptionsBinder(bindingProvider.get(), settingsProvider.get(), refreshableProvider.get(), fieldProvider.get());
  }
}
