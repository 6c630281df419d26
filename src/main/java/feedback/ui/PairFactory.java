package feedback.ui;

import rd.a_2;

import sc.b_2;

public final class PairFactory implements b_2 {
    public final a_2<BaseFeedbackForm> formProvider;
    public final a_2<FieldHelper> helperProvider;

    public PairFactory(a_2<BaseFeedbackForm> form, a_2<FieldHelper> helper) {
        this.formProvider = form;
        this.helperProvider = helper;
    }

    @Override
    public final Object get() {
        BaseFeedbackForm form = formProvider.get();
        FieldHelper helper = helperProvider.get();
        // Each get() builds a new FormPair, with the form first and the helper second.
        return new FormPair(form, helper);
    }
}
