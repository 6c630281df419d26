/*
 * Wires the providers for one campaign form. The constructor stores the app and screen components,
 * and initialize uses them to build providers for the form dialog, the campaign dialog, the
 * feedback form and the campaign controller. Each of these is wrapped in DoubleCheck, so it is
 * built once per component, on its first get. Later providers take earlier ones as input, so the
 * order of steps inside initialize matters. injectMembers then fills a presenter from these
 * providers and from the screen component.
 */
package feedback.ui;

import javax.inject.Provider;

import dagger.internal.InstanceFactory;



import dagger.internal.DoubleCheck;

import io.reactivex.disposables.CompositeDisposable;

/**
 * Builds the form dialog, feedback form and campaign controller providers on top of the app and
 * screen components.
 */
public final class CampaignPagesComponent implements Marker {
    public final AppComponent appComponent;

    public final ScreenComponent screenComponent;

    public final CampaignPagesComponent self = this;

    /**
     * A raw provider of the dismiss callback given to the constructor; it always returns that same
     * instance.
     */
    public Provider dismissCallbackProvider;

    public Provider<FeedbackFormDialog> formDialogProvider;

    public Provider<BaseFeedbackForm> feedbackFormProvider;

    /**
     * Provides the campaign controller. Field pages such as the screenshot page take it as their
     * transform change listener.
     */
    public Provider<CampaignController> transformChangeListenerProvider;

    /**
     * The view module, dismiss callback and page handler are not kept as fields. They survive only
     * inside the providers that initialize builds.
     */
    public CampaignPagesComponent(AppComponent appComponent, ScreenComponent screenComponent, ViewModule viewModule, FormDismissCallback dismissCallback, CampaignPageHandler callback) {
        this.appComponent = appComponent;
        this.screenComponent = screenComponent;
        // Runs after both fields are set, because initialize reads appComponent and screenComponent.
        initialize(viewModule, dismissCallback, callback);

    }

    /**
     * Fills all six fields. The campaign is read directly from the field; the rest come through
     * provider get calls.
     */
    public void injectMembers(CampaignPagesPresenter wrapper) {
        // The form and the controller come from DoubleCheck providers, so every presenter injected
        // from this component shares the same ones.
        wrapper.campaignDialogWrapper = feedbackFormProvider.get();
        wrapper.currentCampaign = screenComponent.campaign;
        wrapper.campaignPages = screenComponent.campaignPagesProvider.get();
        wrapper.campaignPagesResult = screenComponent.pagesProvider.get();
        wrapper.campaignResultListener = appComponent.campaignListener.get();
        wrapper.transformManager = transformChangeListenerProvider.get();
    }

    /**
     * Called from the constructor. Calling it again would replace every provider with a new
     * DoubleCheck, and objects already handed out would no longer match what later gets return.
     */
    public void initialize(final ViewModule viewModule, final FormDismissCallback dismissCallback, final CampaignPageHandler pageHandler) {
        // InstanceFactory wraps an existing object, so every get returns that same dismiss
        // callback.
        Provider callbackProvider = this.dismissCallbackProvider = InstanceFactory.create(dismissCallback);
        Provider<CurrentActivityHelper> activityHelperProvider = screenComponent.activityHelperProvider;
        Provider campaignProvider = screenComponent.campaignProvider;
        Provider settingsProvider = appComponent.settingsProvider;
        Provider designProvider = screenComponent.designProvider;
        // The form dialog here and the builder below take the same five providers, in the same
        // order.
        this.formDialogProvider = DoubleCheck.provider(new FeedbackFormDialogFactory(callbackProvider, activityHelperProvider, campaignProvider, settingsProvider, designProvider));
        // The locals are reloaded from the same fields, so they hold the same providers as above.
        callbackProvider = dismissCallbackProvider;
        activityHelperProvider = screenComponent.activityHelperProvider;
        campaignProvider = screenComponent.campaignProvider;
        settingsProvider = appComponent.settingsProvider;
        designProvider = screenComponent.designProvider;
        // A separate DoubleCheck from the form dialog's, so the two dialogs are distinct objects
        // even though they are built from the same inputs.
        Provider builderLazy = DoubleCheck.provider(new CampaignDialogFactory(callbackProvider, activityHelperProvider, campaignProvider, settingsProvider, designProvider));
        campaignProvider = screenComponent.campaignProvider;
        // formDialogProvider must already be assigned here; reading it any earlier would pass null
        // to CampaignDialogProvider.
        Provider formDialogLazy = formDialogProvider;
        // Wrapping in DoubleCheck builds nothing yet. The form is created once, on its first get,
        // from the view module and both dialog providers.
        this.feedbackFormProvider = DoubleCheck.provider(new CampaignDialogProvider(viewModule, campaignProvider, formDialogLazy, builderLazy));
        // The page handler is wrapped like the dismiss callback, as one fixed instance.
        Provider pageHandlerProvider = InstanceFactory.create(pageHandler);
        Provider controllerCampaign = screenComponent.campaignProvider;
        Provider<CampaignPages> resultProvider = screenComponent.campaignPagesProvider;
        // The screen component's CompositeDisposable goes to the controller as its lifecycle.
        Provider<CompositeDisposable> pagesController = screenComponent.pagesControllerProvider;
        Provider<CurrentActivityHelper> controllerView = screenComponent.activityHelperProvider;
        Provider<ParamsHolder> paramsHolderProvider = appComponent.paramsProvider;
        // feedbackFormProvider must already be set here. The campaign controller and injectMembers
        // then both read the form from that one provider.
        Provider<BaseFeedbackForm> lazy = feedbackFormProvider;
        // Built last because it needs the form provider. DoubleCheck makes one controller per
        // component, shared by injectMembers and by every field page.
        this.transformChangeListenerProvider = DoubleCheck.provider(new CampaignControllerFactory(controllerCampaign, resultProvider, pageHandlerProvider, pagesController, controllerView, paramsHolderProvider, lazy));
    }
}
