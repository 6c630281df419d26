package feedback.ui;

import feedback.shared.sdk.api.network.entities.Campaign;
import feedback.shared.sdk.api.network.entities.CampaignPagesResult;

import rd.a_2;

import sc.b_2;

import xyz.feedback.sdk.CampaignPageActivity;

public final class ScreenComponent {
    public a_2<cd.a_2> pagesControllerProvider;
    public b_2 campaignProvider;
    public a_2<CampaignPages> campaignPagesProvider;
    public a_2<CampaignPagesResult> pagesProvider;
    public a_2<CurrentActivityHelper> viewProvider;
    public b_2 stateProvider;
    public final ScreenComponent self = this;
    public final AppComponent sdkComponent;
    public final Campaign campaign;
    public final StyleSource campaignState;

    public ScreenComponent(AppComponent sdkComponent, ScreenModule screenModule, Campaign campaign, StyleSource state) {
        this.sdkComponent = sdkComponent;
        this.campaign = campaign;
        this.campaignState = state;
        // Field components built later read stateProvider from this object, so initialize must
        // finish in the constructor.
        initialize(screenModule, campaign, state);
    }

    public final ScreenBuilder newScreenBuilder() {
        // The builder receives both components, and its build passes them on to ScreenComponent2.
        return new ScreenBuilder(sdkComponent, self);
    }

    public final void initialize(ScreenModule screenModule, Campaign campaign, StyleSource state) {
        this.pagesControllerProvider = sc.a_2.b(new HttpClientFactory(screenModule));
        // campaignProvider must be assigned before the two page factories below, because they
        // capture its current value.
        this.campaignProvider = sc.c_2.a(campaign);
        this.campaignPagesProvider = sc.a_2.b(new CampaignPagesFactory(screenModule, this.campaignProvider));
        this.pagesProvider = sc.a_2.b(new PagesResultFactory(screenModule, this.campaignProvider));
        this.viewProvider = sc.a_2.b(new ActivityHelperFactory(screenModule));
        this.stateProvider = sc.c_2.a(state);
    }

    /**
     * sdkComponent supplies the campaign listener and the logger, so the AppComponent must already
     * be initialized.
     */
    public final void injectCampaignPageActivity(CampaignPageActivity pageActivity) {
        pageActivity.pagesController = pagesControllerProvider.get();
        // Creates the page instances so they are cached before the activity uses them.
        campaignPagesProvider.get();
        pagesProvider.get();
        pageActivity.campaignListener = sdkComponent.campaignListener.get();
        pageActivity.activityHelper = viewProvider.get();
        pageActivity.logger = sdkComponent.logger.get();
    }
}
