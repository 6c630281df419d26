/*
 * Supplies TextFieldBinder objects from four providers: the edit text, the Field, the StyleSource
 * and the TextCallback. It implements javax.inject.Provider directly rather than Dagger's Factory.
 */
package feedback.ui;

import androidx.appcompat.widget.AppCompatEditText;

import feedback.shared.sdk.api.network.entities.Field;

import javax.inject.Provider;



/**
 * Builds a new TextFieldBinder on each get. The view, field, style and text callback are resolved
 * only then, not when the factory is made.
 */
public final class TextFieldBinderFactory implements Provider {
  public final Provider<AppCompatEditText> textViewProvider;

  public final Provider<Field> fieldProvider;

  public final Provider<StyleSource> settingsProvider;

  public final Provider<TextCallback> sessionProvider;

  /**
   * The style and callback providers arrive raw and are stored without a check; if they yield
   * other types, get throws ClassCastException.
   */
  public TextFieldBinderFactory(Provider<AppCompatEditText> textViewProvider, Provider<Field> fieldProvider,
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
