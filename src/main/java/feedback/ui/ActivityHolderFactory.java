/*
 * A Provider that wraps the activity from its own provider in an ActivityHolder. It holds no state
 * beyond that provider and caches nothing.
 */
package feedback.ui;

import android.app.Activity;

import javax.inject.Provider;



public final class ActivityHolderFactory implements Provider {
  public final Provider<Activity> activityProvider;

  public ActivityHolderFactory(Provider<Activity> activityProvider) {
    this.activityProvider = activityProvider;
  }

  @Override
  public Object get() {
    // Each get wraps the activity resolved at that moment in a new ActivityHolder.
    return new ActivityHolder(activityProvider.get());
  }
}
