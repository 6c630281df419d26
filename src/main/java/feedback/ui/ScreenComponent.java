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
    public Provider<CurrentActivityHelper> activityHelperProvider;
    public Factory designProvider;
    public final ScreenComponent self = this;
    public final AppComponent appComponent;
    public final Campaign campaign;
    public final StyleSource design;

    public ScreenComponent(AppComponent appComponent, StateModule screenModule, Campaign campaign, StyleSource design) {
        this.appComponent = appComponent;
        this.campaign = campaign;
        this.design = design;
        // Field components built later read designProvider from this object, so initialize must
        // finish in the constructor.
        initialize(screenModule, campaign, design);
    }

    public final CampaignPagesComponentBuilder newPagesComponentBuilder() {
        // The builder receives both components, and its build passes them on to CampaignPagesComponent.
        return new CampaignPagesComponentBuilder(appComponent, self);
    }

    public final void initialize(StateModule screenModule, Campaign campaign, StyleSource design) {
        this.pagesControllerProvider = dagger.internal.DoubleCheck.provider(new CompositeDisposableFactory(screenModule));
        // campaignProvider must be assigned before the two page factories below, because they
        // capture its current value.
        this.campaignProvider = dagger.internal.InstanceFactory.create(campaign);
        this.campaignPagesProvider = dagger.internal.DoubleCheck.provider(new CampaignPagesFactory(screenModule, this.campaignProvider));
        this.pagesProvider = dagger.internal.DoubleCheck.provider(new PagesResultFactory(screenModule, this.campaignProvider));
        this.activityHelperProvider = dagger.internal.DoubleCheck.provider(new CurrentActivityHelperFactory(screenModule));
        this.designProvider = dagger.internal.InstanceFactory.create(design);
    }

    /**
     * appComponent supplies the campaign listener and the logger, so the AppComponent must already
     * be initialized.
     */
    public final void injectCampaignPageActivity(CampaignPageHolder pageActivity) {
        pageActivity.pagesController = pagesControllerProvider.get();
        // Creates the page instances so they are cached before the activity uses them.
        campaignPagesProvider.get();
        pagesProvider.get();
        pageActivity.campaignListener = appComponent.campaignListener.get();
        pageActivity.activityHelper = activityHelperProvider.get();
        pageActivity.logger = appComponent.logger.get();
    }
}
