package feedback.ui;

import feedback.shared.sdk.api.network.entities.Campaign;
import feedback.shared.sdk.api.network.entities.CampaignPagesResult;

import javax.inject.Provider;

import dagger.internal.Factory;

import xyz.feedback.sdk.CampaignPageHolder;

public final class ScreenComponent {
    public Provider<io.reactivex.disposables.CompositeDisposable> pagesControllerProvider;
    public Factory campaignProvider;
    public Provider<CampaignPages> campaignPagesProvider;
    public Provider<CampaignPagesResult> pagesProvider;
    public Provider<CurrentActivityHelper> viewProvider;
    public Factory stateProvider;
    public final ScreenComponent self = this;
    public final AppComponent sdkComponent;
    public final Campaign campaign;
    public final StyleSource design;

    public ScreenComponent(AppComponent sdkComponent, StateModule screenModule, Campaign campaign, StyleSource state) {
        this.sdkComponent = sdkComponent;
        this.campaign = campaign;
        this.design = state;
        // Field components built later read stateProvider from this object, so initialize must
        // finish in the constructor.
        initialize(screenModule, campaign, state);
    }

    public final CampaignPagesComponentBuilder newPagesComponentBuilder() {
        // The builder receives both components, and its build passes them on to CampaignPagesComponent.
        return new CampaignPagesComponentBuilder(sdkComponent, self);
    }

    public final void initialize(StateModule screenModule, Campaign campaign, StyleSource state) {
        this.pagesControllerProvider = dagger.internal.DoubleCheck.provider(new CompositeDisposableFactory(screenModule));
        // campaignProvider must be assigned before the two page factories below, because they
        // capture its current value.
        this.campaignProvider = dagger.internal.InstanceFactory.create(campaign);
        this.campaignPagesProvider = dagger.internal.DoubleCheck.provider(new CampaignPagesFactory(screenModule, this.campaignProvider));
        this.pagesProvider = dagger.internal.DoubleCheck.provider(new PagesResultFactory(screenModule, this.campaignProvider));
        this.viewProvider = dagger.internal.DoubleCheck.provider(new CurrentActivityHelperFactory(screenModule));
        this.stateProvider = dagger.internal.InstanceFactory.create(state);
    }

    /**
     * sdkComponent supplies the campaign listener and the logger, so the AppComponent must already
     * be initialized.
     */
    public final void injectCampaignPageActivity(CampaignPageHolder pageActivity) {
        pageActivity.pagesController = pagesControllerProvider.get();
        // Creates the page instances so they are cached before the activity uses them.
        campaignPagesProvider.get();
        pagesProvider.get();
        pageActivity.campaignListener = sdkComponent.campaignListener.get();
        pageActivity.activityHelper = viewProvider.get();
        pageActivity.logger = sdkComponent.logger.get();
    }
}
