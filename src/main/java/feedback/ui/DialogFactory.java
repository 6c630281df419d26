package feedback.ui;

import android.app.Activity;

import inject.Lazy;

import inject.internal.Provider;

public final class DialogFactory implements Provider {
    public final Lazy<Activity> activity;

    public final Lazy<StyleSource> styleSource;

    public DialogFactory(Lazy<Activity> activity, Provider styleSource) {
        this.activity = activity;
        this.styleSource = styleSource;
    }

    @Override
    public Object get() {
        // Each get returns a new DialogBuilder bound to the activity and style resolved at that
        // moment.
        return new DialogBuilder(activity.get(), styleSource.get());
    }
}
