/*
 * Supplies CurrentActivityHelper objects for the state scope. A helper has no state of its own, so
 * separate instances all read the same tracked activity.
 */
package feedback.ui;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class CurrentActivityHelperFactory implements Provider {
  public final StateModule stateModule;

  public CurrentActivityHelperFactory(StateModule stateModule) {
    this.stateModule = stateModule;
  }

  @Override
  public Object get() {
    // Each get returns a fresh CurrentActivityHelper; sharing one needs a cached wrapper.
    return Preconditions.checkNotNullFromProvides(new CurrentActivityHelper());
  }
}
