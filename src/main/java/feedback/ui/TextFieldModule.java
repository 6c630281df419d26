/*
 * Wires a text field's binding, edit text and binder as memoized providers. The binding source,
 * field and listener are wrapped in instance factories. The edit-text factory reads the view and
 * the binding factory. The binder factory combines the memoized edit text, the field, the screen's
 * design provider and the listener. Each DoubleCheck provider builds its object on the first get()
 * and reuses it afterwards, so the binder works with the same edit text instance as any other user
 * of editTextLazy.
 */
package feedback.ui;

import androidx.appcompat.widget.AppCompatEditText;

import feedback.shared.sdk.api.network.entities.Field;

import javax.inject.Provider;

import dagger.internal.Factory;

public final class TextFieldModule {

   public final ScreenComponent screenComponent;
   public Factory bindingProvider;
   public Provider<androidx.viewbinding.ViewBinding> bindingLazy;
   public Provider<AppCompatEditText> editTextLazy;
   public Factory fieldProvider;
   public Provider<TextFieldBinder> binderLazy;

   public TextFieldModule(AppComponent appComponent, ScreenComponent screenComponent,
         CampaignPagesComponent pagesComponent, NetworkModule view, Field field,
         TextFieldBindingSource bindingSource, TextCallback listener) {
      this.screenComponent = screenComponent;
      // screenComponent is assigned before initialize because initialize reads its designProvider.
      this.initialize(view, field, bindingSource, listener);
   }

   public final void initialize(NetworkModule view, Field field,
         TextFieldBindingSource bindingSource, TextCallback listener) {
      // bindingProvider is assigned inside the argument expression, so it is already set when the
      // edit-text factory on the next statement reads it.
      this.bindingLazy = dagger.internal.DoubleCheck.provider(
            this.bindingProvider = dagger.internal.InstanceFactory.create(bindingSource));
      // The input factory gets the view and the binding provider stored just above.
      this.editTextLazy = dagger.internal.DoubleCheck.provider(new TextFieldInputFactory(view, this.bindingProvider));
      // Must run before the binder factory is built, because that factory reads this field at
      // construction; moving this line later would pass it null.
      this.fieldProvider = dagger.internal.InstanceFactory.create(field);
      Factory listenerProvider = dagger.internal.InstanceFactory.create(listener);
      // Receives editTextLazy, not a fresh factory, so the binder shares the memoized edit text.
      this.binderLazy = dagger.internal.DoubleCheck.provider(
            new TextFieldBinderFactory(this.editTextLazy,
            this.fieldProvider, this.screenComponent.designProvider, listenerProvider));
   }
}
