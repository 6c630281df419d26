package feedback.ui;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ParamsFactory implements Provider {
  public final CampaignModule storageModule;

  public ParamsFactory(CampaignModule storageModule) {
    this.storageModule = storageModule;
  }

  @Override
  public Object get() {
    // Each get returns a new, empty ParamsHolder; sharing one needs a cached wrapper.
    return Preconditions.checkNotNullFromProvides(new ParamsHolder());
  }
}
