/*
 * Dagger factory that, on each get, reads the binding, style source, field and Refreshable from
 * its providers and constructs a new SmilesGroup from them.
 */
package feedback.ui;

import feedback.shared.sdk.api.network.entities.Field;

import javax.inject.Provider;

import dagger.internal.Factory;

public final class SmilesGroupFactory implements Factory {
    public final Provider<SmilesGroupBinding> bindingProvider;
    public final Provider<StyleSource> styleProvider;
    public final Provider<Field> fieldProvider;
    public final Provider<Refreshable> refreshableProvider;

    /**
     * style and refreshable must be Dagger Factories, while binding and field may be any Provider;
     * all are stored in typed fields without a check, so a wrong element type fails only inside
     * get.
     */
    public SmilesGroupFactory(Provider binding, Factory style, Provider field, Factory refreshable) {
        this.bindingProvider = binding;
        this.styleProvider = style;
        this.fieldProvider = field;
        this.refreshableProvider = refreshable;
    }

    @Override
    public final Object get() {
        SmilesGroupBinding binding = bindingProvider.get();
        StyleSource style = styleProvider.get();
        Field field = fieldProvider.get();
        Refreshable refreshable = refreshableProvider.get();
        // SmilesGroup takes the field before the refreshable, the reverse of CheckGroupController in
        // CheckGroupControllerFactory; keep each factory's order matched to its constructor.
        return new SmilesGroup(binding, style, field, refreshable);
    }
}
