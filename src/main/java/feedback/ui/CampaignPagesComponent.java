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
    public final AppComponent appModule;

    public final ScreenComponent networkModule;

    public final CampaignPagesComponent self = this;

    public Provider dismissCallbackProvider;

    public Provider<FeedbackFormDialog> formDialogProvider;

    public Provider<BaseFeedbackForm> feedbackFormProvider;

    public Provider<CampaignController> transformChangeListenerProvider;

    public CampaignPagesComponent(AppComponent appComponent, ScreenComponent networkComponent, ViewModule viewModule, FormDismissCallback dismissCallback, CampaignPageHandler callback) {
        this.appModule = appComponent;
        this.networkModule = networkComponent;
        // Runs after both fields are set, because initialize reads appModule and networkModule.
        initialize(viewModule, dismissCallback, callback);

    }

    /**
     * Fills all six fields. The campaign is read directly from the field; the rest come through
     * provider get calls.
     */
    public void injectMembers(CampaignPagesPresenter wrapper) {
        wrapper.campaignDialogWrapper = feedbackFormProvider.get();
        wrapper.currentCampaign = networkModule.campaign;
        wrapper.campaignPages = networkModule.campaignPagesProvider.get();
        wrapper.campaignPagesResult = networkModule.pagesProvider.get();
        wrapper.campaignResultListener = appModule.campaignListener.get();
        wrapper.transformManager = transformChangeListenerProvider.get();
    }

    public void initialize(final ViewModule viewModule, final FormDismissCallback dismissCallback, final CampaignPageHandler pageHandler) {
        Provider callbackProvider = this.dismissCallbackProvider = InstanceFactory.create(dismissCallback);
        Provider<CurrentActivityHelper> viewProvider = networkModule.viewProvider;
        Provider campaignProvider = networkModule.campaignProvider;
        Provider settingsProvider = appModule.settingsProvider;
        Provider stateProvider = networkModule.stateProvider;
        // The form dialog here and the builder below take the same five providers, in the same
        // order.
        this.formDialogProvider = DoubleCheck.provider(new FeedbackFormDialogFactory(callbackProvider, viewProvider, campaignProvider, settingsProvider, stateProvider));
        // The locals are reloaded from the same fields, so they hold the same providers as above.
        callbackProvider = dismissCallbackProvider;
        viewProvider = networkModule.viewProvider;
        campaignProvider = networkModule.campaignProvider;
        settingsProvider = appModule.settingsProvider;
        stateProvider = networkModule.stateProvider;
        Provider builderLazy = DoubleCheck.provider(new CampaignDialogFactory(callbackProvider, viewProvider, campaignProvider, settingsProvider, stateProvider));
        campaignProvider = networkModule.campaignProvider;
        // formDialogProvider must already be assigned here; reading it any earlier would pass null
        // to CampaignDialogProvider.
        Provider formDialogLazy = formDialogProvider;
        this.feedbackFormProvider = DoubleCheck.provider(new CampaignDialogProvider(viewModule, campaignProvider, formDialogLazy, builderLazy));
        Provider pageHandlerProvider = InstanceFactory.create(pageHandler);
        Provider controllerCampaign = networkModule.campaignProvider;
        Provider<CampaignPages> resultProvider = networkModule.campaignPagesProvider;
        Provider<CompositeDisposable> pagesController = networkModule.pagesControllerProvider;
        Provider<CurrentActivityHelper> controllerView = networkModule.viewProvider;
        Provider<ParamsHolder> paramsHolderProvider = appModule.paramsProvider;
        // feedbackFormProvider must already be set here. The campaign controller and injectMembers
        // then both read the form from that one provider.
        Provider<BaseFeedbackForm> lazy = feedbackFormProvider;
        this.transformChangeListenerProvider = DoubleCheck.provider(new CampaignControllerFactory(controllerCampaign, resultProvider, pageHandlerProvider, pagesController, controllerView, paramsHolderProvider, lazy));
    }
}
