package feedback.ui;

import android.app.Activity;

import rd.a_2;

import sc.b_2;

public final class ActivityFactory implements b_2 {
    public final a_2<Activity> activityProvider;
    public final a_2<StyleSource> styleProvider;

    public ActivityFactory(a_2 activity, b_2 style) {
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
