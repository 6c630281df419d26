package feedback.ui;

public final class CampaignPagesComponentBuilder {
    public final AppComponent sdkComponent;
    public final ScreenComponent screenComponent;

    public CampaignPagesComponentBuilder(AppComponent sdkComponent, ScreenComponent campaignContainer) {
        this.sdkComponent = sdkComponent;
        this.screenComponent = campaignContainer;
    }

    /**
     * Each build creates a new ViewModule and a new CampaignPagesComponent.
     */
    public final CampaignPagesComponent build(FormDismissCallback formListener, CampaignPageHandler listener) {
        dagger.internal.Preconditions.checkNotNull(formListener);
        dagger.internal.Preconditions.checkNotNull(listener);
        return new CampaignPagesComponent(sdkComponent, screenComponent, new ViewModule(), formListener, listener);
    }
}
