package feedback.ui;

import android.app.Activity;

import inject.Lazy;

import inject.internal.Provider;

public final class ActivityHelperFactory implements Provider {
  public final Lazy<Activity> activityProvider;

  public ActivityHelperFactory(Lazy<Activity> activityProvider) {
    this.activityProvider = activityProvider;
  }

  @Override
  public Object get() {
    // Each get wraps the activity resolved at that moment in a new ActivityHolder.
    return new ActivityHolder(activityProvider.get());
  }
}
