package feedback.ui;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ParamsFactory implements Provider {
  public final StorageModule storageModule;

  public ParamsFactory(StorageModule storageModule) {
    this.storageModule = storageModule;
  }

  @Override
  public Object get() {
    // Each get returns a new, empty ParamsHolder; sharing one needs a cached wrapper.
    return Preconditions.checkNotNullFromProvides(new ParamsHolder());
  }
}
