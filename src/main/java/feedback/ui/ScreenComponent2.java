package feedback.ui;

import inject.Lazy;

import inject.internal.Instances;

import inject.internal.Provider;

import inject.internal.Providers;

import pages.PagesController;

/**
 * Builds the form dialog, feedback form and campaign controller providers on top of the app and
 * screen components.
 */
public final class ScreenComponent2 implements ScreenInjector {
    public final AppComponent appModule;

    public final ScreenComponent networkModule;

    public final ScreenComponent2 self = this;

    public Provider transformCallbackProvider;

    public Lazy<FeedbackFormDialog> formDialogProvider;

    public Lazy<BaseFeedbackForm> feedbackFormProvider;

    public Lazy<CampaignController> campaignControllerProvider;

    public ScreenComponent2(AppComponent appComponent, ScreenComponent networkComponent, ViewModule viewModule, TransformCallback transformCallback, CampaignPageHandler callback) {
        this.appModule = appComponent;
        this.networkModule = networkComponent;
        // Runs after both fields are set, because initialize reads appModule and networkModule.
        initialize(viewModule, transformCallback, callback);

    }

    /**
     * Fills all six fields. The campaign is read directly from the field; the rest come through
     * provider get calls.
     */
    public void injectMembers(CampaignPagesPresenter wrapper) {
        wrapper.campaignDialogWrapper = feedbackFormProvider.get();
        wrapper.currentCampaign = networkModule.campaign;
        wrapper.campaignPages = networkModule.resultProvider.get();
        wrapper.campaignPagesResult = networkModule.pagesResultProvider.get();
        wrapper.dialogViews = appModule.dialogViews.get();
        wrapper.transformManager = campaignControllerProvider.get();
    }

    public void initialize(final ViewModule viewModule, final TransformCallback transformCallback, final CampaignPageHandler pageHandler) {
        Provider callbackProvider = this.transformCallbackProvider = Instances.of(transformCallback);
        Lazy<CurrentActivityHelper> viewProvider = networkModule.viewProvider;
        Provider campaignProvider = networkModule.campaignProvider;
        Provider settingsProvider = appModule.settingsProvider;
        Provider stateProvider = networkModule.stateProvider;
        // The form dialog here and the builder below take the same five providers, in the same
        // order.
        this.formDialogProvider = Providers.cached(new CampaignFactory3(callbackProvider, viewProvider, campaignProvider, settingsProvider, stateProvider));
        // The locals are reloaded from the same fields, so they hold the same providers as above.
        callbackProvider = transformCallbackProvider;
        viewProvider = networkModule.viewProvider;
        campaignProvider = networkModule.campaignProvider;
        settingsProvider = appModule.settingsProvider;
        stateProvider = networkModule.stateProvider;
        Lazy builderLazy = Providers.cached(new FeedbackFormBuilderFactory(callbackProvider, viewProvider, campaignProvider, settingsProvider, stateProvider));
        campaignProvider = networkModule.campaignProvider;
        // formDialogProvider must already be assigned here; reading it any earlier would pass null
        // to CampaignDialogProvider.
        Lazy<FeedbackFormDialog> formDialogLazy = formDialogProvider;
        this.feedbackFormProvider = Providers.cached(new CampaignDialogProvider(viewModule, campaignProvider, formDialogLazy, builderLazy));
        Provider pageHandlerProvider = Instances.of(pageHandler);
        Provider controllerCampaign = networkModule.campaignProvider;
        Lazy<PageFactory> resultProvider = networkModule.resultProvider;
        Lazy<PagesController> pagesController = networkModule.pagesController;
        Lazy<CurrentActivityHelper> controllerView = networkModule.viewProvider;
        Lazy<ParamsHolder> paramsHolderProvider = appModule.paramsHolderProvider;
        // feedbackFormProvider must already be set here. The campaign controller and injectMembers
        // then both read the form from that one provider.
        Lazy<BaseFeedbackForm> lazy = feedbackFormProvider;
        this.campaignControllerProvider = Providers.cached(new CampaignControllerFactory(controllerCampaign, resultProvider, pageHandlerProvider, pagesController, controllerView, paramsHolderProvider, lazy));
    }
}
