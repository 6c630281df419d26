package feedback.ui;

import androidx.appcompat.widget.AppCompatEditText;

import feedback.shared.sdk.api.network.entities.Field;

import rd.a_2;

import sc.b_2;

public final class TextFieldComponent {
    public b_2 fieldProvider;
    public a_2<t1.a_2> viewProvider;
    public a_2<AppCompatEditText> inputProvider;
    public b_2 fieldHolder;
    public a_2<TextFieldBinder> presenterProvider;
    public final ScreenComponent component;

    public TextFieldComponent(AppComponent appComponent, ScreenComponent component, ScreenComponent2 pageComponent,
            NetworkModule module, Field field, SavedFile textFieldView, FieldListener listener) {
        // Must be set before initialize, which reads its stateProvider.
        this.component = component;
        initialize(module, field, textFieldView, listener);
    }

    /**
     * fieldProvider holds the SavedFile view and fieldHolder the Field. Each must be assigned
     * before the factories that capture it, and inputProvider before TextInputFactory.
     */
    public final void initialize(NetworkModule module, Field field, SavedFile textFieldView, FieldListener listener) {
        this.fieldProvider = sc.c_2.a(textFieldView);
        this.viewProvider = sc.a_2.b(this.fieldProvider);
        this.inputProvider = sc.a_2.b(new TextWatcherFactory(module, this.fieldProvider));
        this.fieldHolder = sc.c_2.a(field);
        this.presenterProvider = sc.a_2.b(new TextInputFactory(this.inputProvider, this.fieldHolder,
                this.component.stateProvider, sc.c_2.a(listener)));
    }
}
