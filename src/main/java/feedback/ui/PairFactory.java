/*
 * Dagger factory that pairs a feedback form with a dialog builder.
 */
package feedback.ui;

import javax.inject.Provider;

import dagger.internal.Factory;

public final class PairFactory implements Factory {
    public final Provider<BaseFeedbackForm> formProvider;
    public final Provider<DialogBuilder> helperProvider;

    public PairFactory(Provider<BaseFeedbackForm> form, Provider<DialogBuilder> helper) {
        this.formProvider = form;
        this.helperProvider = helper;
    }

    @Override
    public final Object get() {
        // Each get pulls both providers again and returns a new FormPair; whether the parts are
        // shared depends on how those providers are scoped.
        BaseFeedbackForm form = formProvider.get();
        DialogBuilder helper = helperProvider.get();
        return new FormPair(form, helper);
    }
}
