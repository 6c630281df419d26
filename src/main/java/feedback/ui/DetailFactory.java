package feedback.ui;

import feedback.shared.sdk.api.network.entities.Field;

import rd.a_2;

import sc.b_2;

public final class DetailFactory implements b_2 {
    public final a_2<SmilesGroupBinding> bindingProvider;
    public final a_2<StyleSource> styleProvider;
    public final a_2<Field> fieldProvider;
    public final a_2<Refreshable> refreshableProvider;

    public DetailFactory(a_2 binding, b_2 style, a_2 field, b_2 refreshable) {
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
        // SmilesGroup takes the field before the refreshable, the reverse of CheckBoxItem in
        // ItemFactory; keep each factory's order matched to its constructor.
        return new SmilesGroup(binding, style, field, refreshable);
    }
}
