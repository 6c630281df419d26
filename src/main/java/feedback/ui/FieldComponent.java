package feedback.ui;

import feedback.shared.sdk.api.network.entities.Field;

import rd.a_2;

import sc.b_2;

public final class FieldComponent {
    public b_2 fieldProvider;
    public a_2<t1.a_2> viewProvider;
    public b_2 listenerProvider;
    public a_2<OptionsBinder> presenterProvider;
    public final ScreenComponent component;

    public FieldComponent(AppComponent appComponent, ScreenComponent component, ScreenComponent2 pageComponent,
            Field field, RadioLayoutBinding view, FormListener listener) {
        // Must be set before initialize, which reads its stateProvider.
        this.component = component;
        initialize(field, view, listener);
    }

    /**
     * fieldProvider holds the RadioLayoutBinding, not the Field. It is set first because
     * viewProvider and OptionsFactory capture it.
     */
    public final void initialize(Field field, RadioLayoutBinding view, FormListener listener) {
        this.fieldProvider = sc.c_2.a(view);
        this.viewProvider = sc.a_2.b(this.fieldProvider);
        this.listenerProvider = sc.c_2.a(listener);
        this.presenterProvider = sc.a_2.b(new OptionsFactory(this.fieldProvider, this.component.stateProvider,
                this.listenerProvider, sc.c_2.a(field)));
    }
}
