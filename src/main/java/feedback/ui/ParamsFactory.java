package feedback.ui;

import inject.internal.Checks;

import inject.internal.Provider;

public final class ParamsFactory implements Provider {
  public final StorageModule storageModule;

  public ParamsFactory(StorageModule storageModule) {
    this.storageModule = storageModule;
  }

  @Override
  public Object get() {
    // Each get returns a new, empty ParamsHolder; sharing one needs a cached wrapper.
    return Checks.checkProvided(new ParamsHolder());
  }
}
