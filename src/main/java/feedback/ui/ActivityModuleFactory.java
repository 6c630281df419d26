/*
 * A Dagger factory for ActivityModule that pairs an activity and a style taken from two providers.
 * Both are read fresh on every call, so a re-created activity is picked up the next time a module
 * is asked for.
 */
package feedback.ui;

import android.app.Activity;

import javax.inject.Provider;

import dagger.internal.Factory;

public final class ActivityModuleFactory implements Factory {
    public final Provider<Activity> activityProvider;
    public final Provider<StyleSource> styleProvider;

    public ActivityModuleFactory(Provider activity, Provider style) {
        this.activityProvider = activity;
        this.styleProvider = style;
    }

    @Override
    public final Object get() {
        Activity activity = activityProvider.get();
        StyleSource style = styleProvider.get();
        // Each get() builds a new ActivityModule from the activity and style providers.
        return new ActivityModule(activity, style);
    }
}
