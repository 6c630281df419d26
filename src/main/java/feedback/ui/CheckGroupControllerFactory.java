/*
 * Builds a CheckGroupController from four providers and reads them afresh on each get. The factory
 * itself caches nothing, so any sharing comes from wrapping it, as CheckBoxFieldComponent does
 * with DoubleCheck.
 */
package feedback.ui;

import feedback.shared.sdk.api.network.entities.Field;

import javax.inject.Provider;

import dagger.internal.Factory;

public final class CheckGroupControllerFactory implements Factory {
    public final Provider<CheckBoxLayoutBinding> bindingProvider;
    public final Provider<StyleSource> styleProvider;
    public final Provider<Refreshable> refreshableProvider;
    public final Provider<Field> fieldProvider;

    public CheckGroupControllerFactory(Provider binding, Provider style, Provider refreshable, Provider field) {
        this.bindingProvider = binding;
        this.styleProvider = style;
        this.refreshableProvider = refreshable;
        this.fieldProvider = field;
    }

    @Override
    public final Object get() {
        // All four values are resolved before construction, in field order, so a provider that
        // throws stops the build before any controller exists.
        CheckBoxLayoutBinding binding = bindingProvider.get();
        StyleSource style = styleProvider.get();
        Refreshable refreshable = refreshableProvider.get();
        Field field = fieldProvider.get();
        // CheckGroupController takes the refreshable before the field, the reverse of SmilesGroup in
        // SmilesGroupFactory.
        return new CheckGroupController(binding, style, refreshable, field);
    }
}
