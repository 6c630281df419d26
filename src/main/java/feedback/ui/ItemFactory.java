package feedback.ui;

import feedback.shared.sdk.api.network.entities.Field;

import rd.a_2;

import sc.b_2;

public final class ItemFactory implements b_2 {
    public final a_2<CheckBoxLayoutBinding> bindingProvider;
    public final a_2<StyleSource> styleProvider;
    public final a_2<Refreshable> refreshableProvider;
    public final a_2<Field> fieldProvider;

    public ItemFactory(a_2 binding, b_2 style, a_2 refreshable, b_2 field) {
        this.bindingProvider = binding;
        this.styleProvider = style;
        this.refreshableProvider = refreshable;
        this.fieldProvider = field;
    }

    @Override
    public final Object get() {
        CheckBoxLayoutBinding binding = bindingProvider.get();
        StyleSource style = styleProvider.get();
        Refreshable refreshable = refreshableProvider.get();
        Field field = fieldProvider.get();
        // CheckBoxItem takes the refreshable before the field, the reverse of SmilesGroup in
        // DetailFactory.
        return new CheckBoxItem(binding, style, refreshable, field);
    }
}
