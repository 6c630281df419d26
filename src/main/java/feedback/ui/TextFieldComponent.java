/*
 * Builds the per-field graph for a text input: the field's binding, its Field and its text
 * callback are wrapped in providers. A cached TextFieldBinder is built on first use from the input
 * view, the field, the screen's designProvider and the callback. The appComponent and
 * pagesComponent arguments are not stored.
 */
package feedback.ui;

import androidx.appcompat.widget.AppCompatEditText;

import feedback.shared.sdk.api.network.entities.Field;

import javax.inject.Provider;

import dagger.internal.Factory;

public final class TextFieldComponent {
    public Factory bindingProvider;
    /**
     * Caches the same TextFieldBindingSource that bindingProvider holds, exposed here as a
     * ViewBinding.
     */
    public Provider<androidx.viewbinding.ViewBinding> viewProvider;
    public Provider<AppCompatEditText> inputProvider;
    public Factory fieldProvider;
    public Provider<TextFieldBinder> presenterProvider;
    public final ScreenComponent screenComponent;

    public TextFieldComponent(AppComponent appComponent, ScreenComponent screenComponent, CampaignPagesComponent pagesComponent,
            NetworkModule module, Field field, TextFieldBindingSource textFieldView, TextCallback listener) {
        // Must be set before initialize, which reads its designProvider.
        this.screenComponent = screenComponent;
        initialize(module, field, textFieldView, listener);
    }

    /**
     * bindingProvider holds the field's binding and fieldProvider the Field. Each must be assigned
     * before the factories that capture it, and inputProvider before TextFieldBinderFactory.
     */
    public final void initialize(NetworkModule module, Field field, TextFieldBindingSource textFieldView, TextCallback listener) {
        this.bindingProvider = dagger.internal.InstanceFactory.create(textFieldView);
        this.viewProvider = dagger.internal.DoubleCheck.provider(this.bindingProvider);
        // The input view comes from the module using the binding, and it is cached, so the binder
        // and any other reader share one AppCompatEditText.
        this.inputProvider = dagger.internal.DoubleCheck.provider(new TextFieldInputFactory(module, this.bindingProvider));
        this.fieldProvider = dagger.internal.InstanceFactory.create(field);
        // The listener is wrapped inline and not kept in a field, so only the binder can reach it.
        this.presenterProvider = dagger.internal.DoubleCheck.provider(new TextFieldBinderFactory(this.inputProvider, this.fieldProvider,
                this.screenComponent.designProvider, dagger.internal.InstanceFactory.create(listener)));
    }
}
