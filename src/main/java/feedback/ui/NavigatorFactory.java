package feedback.ui;

import inject.Lazy;

import inject.internal.Provider;

public final class NavigatorFactory implements Provider {
    public final Lazy<ActivityHolder2> activityHolderProvider;

    public NavigatorFactory(Provider activityHolderProvider) {
        this.activityHolderProvider = activityHolderProvider;
    }

    @Override
    public Object get() {
        // Builds a new controller on each get, around the holder resolved at call time.
        return new FeedbackActivityController(activityHolderProvider.get());
    }
}
