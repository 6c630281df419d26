package feedback.ui;

import androidx.appcompat.widget.AppCompatEditText;

import feedback.shared.sdk.api.network.entities.Field;

import rd.a_2;

import sc.b_2;

public final class TextFieldModule {

   public final ScreenComponent screenComponent;
   public b_2 bindingProvider;
   public a_2<t1.a_2> bindingLazy;
   public a_2<AppCompatEditText> editTextLazy;
   public b_2 fieldProvider;
   public a_2<TextFieldBinder> binderLazy;

   public TextFieldModule(AppComponent component, ScreenComponent screenComponent,
         ScreenComponent2 screenComponent2, TextInputView view, Field field,
         TextFieldBindingSource bindingSource, TextValueListener listener) {
      this.screenComponent = screenComponent;
      // screenComponent is assigned before initialize because initialize reads its stateProvider.
      this.initialize(view, field, bindingSource, listener);
   }

   public final void initialize(TextInputView view, Field field,
         TextFieldBindingSource bindingSource, TextValueListener listener) {
      this.bindingLazy = sc.a_2.b(
            this.bindingProvider = sc.c_2.a(bindingSource));
      b_2 bindingProvider = this.bindingProvider;
      // The holder gets the view and the binding provider stored just above.
      this.editTextLazy = sc.a_2.b(new TextFieldHolder(view, bindingProvider));
      this.fieldProvider = sc.c_2.a(field);
      b_2 listenerProvider = sc.c_2.a(listener);
      // The binder takes editTextLazy rather than the binding, so editTextLazy must be built
      // first.
      this.binderLazy = sc.a_2.b(
            new TextInputFactory(this.editTextLazy,
            this.fieldProvider, this.screenComponent.stateProvider, listenerProvider));
   }
}
