/*
 * Holds the app-wide and screen-wide components and, on each build, joins them with the two
 * per-form callbacks into a new CampaignPagesComponent, so one builder can serve several forms on
 * the same screen.
 */
package feedback.ui;

public final class CampaignPagesComponentBuilder {
    public final AppComponent appComponent;
    public final ScreenComponent screenComponent;

    public CampaignPagesComponentBuilder(AppComponent appComponent, ScreenComponent screenComponent) {
        this.appComponent = appComponent;
        this.screenComponent = screenComponent;
    }

    /**
     * Each build creates a new ViewModule and a new CampaignPagesComponent.
     */
    public final CampaignPagesComponent build(FormDismissCallback formListener, CampaignPageHandler listener) {
        // A null callback fails here, before any component is built.
        dagger.internal.Preconditions.checkNotNull(formListener);
        dagger.internal.Preconditions.checkNotNull(listener);
        return new CampaignPagesComponent(appComponent, screenComponent, new ViewModule(), formListener, listener);
    }
}
