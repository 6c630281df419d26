package feedback.ui;

import feedback.shared.sdk.api.network.entities.Campaign;

import inject.internal.Checks;

public final class SessionModule {
    public final AppComponent appComponent;

    public SessionModule(AppComponent appComponent) {
        this.appComponent = appComponent;
    }

    public ScreenComponent createComponent(Campaign campaign, StyleSource settings) {
        // Both arguments are checked before anything is built. Each new component gets its own
        // fresh StateModule.
        Checks.checkNotNull(campaign);
        Checks.checkNotNull(settings);
        return new ScreenComponent(appComponent, new StateModule(), campaign, settings);
    }
}
