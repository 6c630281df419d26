/*
 * The contract for whatever tracks the current activity: it offers that activity and takes a
 * listener for the activity's lifecycle events.
 */
package feedback.ui;

import android.app.Activity;

import java.lang.ref.WeakReference;

/**
 * Exposes the activity both directly and as a weak reference.
 */
public interface ActivityTracker {
    void setListener(CampaignManagerHelper.LifecycleListener listener);

    WeakReference<Activity> getActivityRef();

    Activity getActivity();
}
