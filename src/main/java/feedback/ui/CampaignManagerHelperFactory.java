/*
 * A Provider that builds a CampaignManagerHelper around the activity tracker taken from its
 * provider. While it is being built, the helper registers its lifecycle listener on that tracker.
 */
package feedback.ui;

import javax.inject.Provider;



public final class CampaignManagerHelperFactory implements Provider {
    public final Provider<ActivityTracker> activityHolderProvider;

    public CampaignManagerHelperFactory(Provider activityHolderProvider) {
        this.activityHolderProvider = activityHolderProvider;
    }

    @Override
    public Object get() {
        // Builds a new controller on each get, around the holder resolved at call time.
        return new CampaignManagerHelper(activityHolderProvider.get());
    }
}
