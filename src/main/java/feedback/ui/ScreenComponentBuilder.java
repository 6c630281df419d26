/*
 * Creates a ScreenComponent for one campaign and style source; every component it creates shares
 * the AppComponent given at construction.
 */
package feedback.ui;

import feedback.shared.sdk.api.network.entities.Campaign;

import dagger.internal.Preconditions;

public final class ScreenComponentBuilder {
    public final AppComponent appComponent;

    public ScreenComponentBuilder(AppComponent appComponent) {
        this.appComponent = appComponent;
    }

    public ScreenComponent createComponent(Campaign campaign, StyleSource design) {
        // Both arguments are checked before anything is built. Each new component gets its own
        // fresh StateModule.
        Preconditions.checkNotNull(campaign);
        Preconditions.checkNotNull(design);
        // Preconditions.checkNotNull throws NullPointerException on null, so a null campaign or
        // design never reaches the component.
        return new ScreenComponent(appComponent, new StateModule(), campaign, design);
    }
}
