package feedback.ui;

import androidx.appcompat.widget.AppCompatEditText;

import feedback.shared.sdk.api.network.entities.Field;

import javax.inject.Provider;

import dagger.internal.Factory;

public final class TextFieldComponent {
    public Factory fieldProvider;
    public Provider<androidx.viewbinding.ViewBinding> viewProvider;
    public Provider<AppCompatEditText> inputProvider;
    public Factory fieldHolder;
    public Provider<TextFieldBinder> presenterProvider;
    public final ScreenComponent component;

    public TextFieldComponent(AppComponent appComponent, ScreenComponent component, CampaignPagesComponent pageComponent,
            NetworkModule module, Field field, TextFieldBindingSource textFieldView, TextCallback listener) {
        // Must be set before initialize, which reads its stateProvider.
        this.component = component;
        initialize(module, field, textFieldView, listener);
    }

    /**
     * fieldProvider holds the SavedFile view and fieldHolder the Field. Each must be assigned
     * before the factories that capture it, and inputProvider before TextFieldBinderFactory.
     */
    public final void initialize(NetworkModule module, Field field, TextFieldBindingSource textFieldView, TextCallback listener) {
        this.fieldProvider = dagger.internal.InstanceFactory.create(textFieldView);
        this.viewProvider = dagger.internal.DoubleCheck.provider(this.fieldProvider);
        this.inputProvider = dagger.internal.DoubleCheck.provider(new TextFieldInputFactory(module, this.fieldProvider));
        this.fieldHolder = dagger.internal.InstanceFactory.create(field);
        this.presenterProvider = dagger.internal.DoubleCheck.provider(new TextFieldBinderFactory(this.inputProvider, this.fieldHolder,
                this.component.stateProvider, dagger.internal.InstanceFactory.create(listener)));
    }
}
