/*
 * Wires one single-choice field. The binding, refresh callback and field become fixed-instance
 * providers. Together with the screen's design provider they build one OptionsBinder, which is
 * created on first request and then reused.
 */
package feedback.ui;

import feedback.shared.sdk.api.network.entities.Field;

import javax.inject.Provider;

import dagger.internal.Factory;

public final class RadioFieldComponent {
    public Factory bindingProvider;
    /**
     * Cached view of the same binding instance that bindingProvider holds, typed as a plain
     * ViewBinding.
     */
    public Provider<androidx.viewbinding.ViewBinding> viewProvider;
    public Factory listenerProvider;
    public Provider<OptionsBinder> presenterProvider;
    public final ScreenComponent screenComponent;

    public RadioFieldComponent(AppComponent appComponent, ScreenComponent screenComponent, CampaignPagesComponent pagesComponent,
            Field field, RadioLayoutBinding view, Refreshable listener) {
        // Must be set before initialize, which reads its designProvider.
        this.screenComponent = screenComponent;
        initialize(field, view, listener);
    }

    /**
     * bindingProvider holds the RadioLayoutBinding. It is set first because
     * viewProvider and OptionsBinderFactory capture it.
     */
    public final void initialize(Field field, RadioLayoutBinding view, Refreshable listener) {
        this.bindingProvider = dagger.internal.InstanceFactory.create(view);
        this.viewProvider = dagger.internal.DoubleCheck.provider(this.bindingProvider);
        this.listenerProvider = dagger.internal.InstanceFactory.create(listener);
        // Cached by DoubleCheck: the first get builds the binder and later gets return it. The
        // field is fixed here, so a different field needs a new component.
        this.presenterProvider = dagger.internal.DoubleCheck.provider(new OptionsBinderFactory(this.bindingProvider, this.screenComponent.designProvider,
                this.listenerProvider, dagger.internal.InstanceFactory.create(field)));
    }
}
