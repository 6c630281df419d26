/*
 * Supplies confirmation dialog builders from an activity provider and a style provider. Nothing is
 * created until get runs, so the factory can exist before any activity does.
 */
package feedback.ui;

import android.app.Activity;

import javax.inject.Provider;



public final class DialogBuilderFactory implements Provider {
    public final Provider<Activity> activity;

    public final Provider<StyleSource> styleSource;

    public DialogBuilderFactory(Provider<Activity> activity, Provider styleSource) {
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
