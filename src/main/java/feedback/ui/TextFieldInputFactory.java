/*
 * Exposes the edit text of a TextFieldBindingSource as a binding of its own, asking the binding
 * provider again on every get.
 */
package feedback.ui;

import androidx.appcompat.widget.AppCompatEditText;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Gives the input of a text field's binding.
 */
public final class TextFieldInputFactory implements Factory<AppCompatEditText> {
    public final NetworkModule module;
    public final Provider<TextFieldBindingSource> bindingProvider;

    public TextFieldInputFactory(NetworkModule module, Provider bindingProvider) {
        this.module = module;
        this.bindingProvider = bindingProvider;
    }

    @Override
    public AppCompatEditText get() {
        // Returns the binding's own view field, not a copy of it.
        return bindingProvider.get().editText;
    }
}
