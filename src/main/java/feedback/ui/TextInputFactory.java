package feedback.ui;

import androidx.appcompat.widget.AppCompatEditText;

import feedback.shared.sdk.api.network.entities.Field;

import inject.Lazy;

import inject.internal.Provider;

/**
 * Builds a new TextFieldBinder on each get. The view, field, style and text callback are resolved
 * only then, not when the factory is made.
 */
public final class TextInputFactory implements Provider {
  public final Lazy<AppCompatEditText> textViewProvider;

  public final Lazy<Field> fieldProvider;

  public final Lazy<StyleSource> settingsProvider;

  public final Lazy<TextCallback> sessionProvider;

  public TextInputFactory(Lazy<AppCompatEditText> textViewProvider, Lazy<Field> fieldProvider,
      Provider settingsProvider, Provider sessionProvider) {
    this.textViewProvider = textViewProvider;
    this.fieldProvider = fieldProvider;
    this.settingsProvider = settingsProvider;
    this.sessionProvider = sessionProvider;
  }

  @Override
  public Object get() {
    // The argument order must match the TextFieldBinder constructor: view, field, style source,
    // callback.
    return new TextFieldBinder(textViewProvider.get(), fieldProvider.get(), settingsProvider.get(), sessionProvider.get());
  }
}
