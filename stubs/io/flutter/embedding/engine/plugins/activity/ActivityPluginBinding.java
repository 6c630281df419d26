// Stand-in for Flutter's ActivityPluginBinding: the activity that hosts the engine.
package io.flutter.embedding.engine.plugins.activity;

import android.app.Activity;

/**
 * Flutter's also registers activity-result and permission listeners.
 */
public class ActivityPluginBinding {
    private final Activity activity;

    public ActivityPluginBinding(Activity activity) {
        this.activity = activity;
    }

    public Activity getActivity() {
        return activity;
    }
}
