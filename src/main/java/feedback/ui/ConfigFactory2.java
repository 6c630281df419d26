package feedback.ui;

import inject.internal.Checks;

import inject.internal.Provider;

public final class ConfigFactory2 implements Provider {
  public final StateModule stateModule;

  public ConfigFactory2(StateModule stateModule) {
    this.stateModule = stateModule;
  }

  @Override
  public Object get() {
    // Each get returns a fresh CurrentActivityHelper; sharing one needs a cached wrapper.
    return Checks.checkProvided(new CurrentActivityHelper());
  }
}
