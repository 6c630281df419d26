/*
 * Provider whose get builds a new, empty ParamsHolder on every call, so no instance is shared
 * between callers.
 */
package feedback.ui;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ParamsFactory implements Provider {
  public final CampaignModule campaignModule;

  public ParamsFactory(CampaignModule campaignModule) {
    this.campaignModule = campaignModule;
  }

  @Override
  public Object get() {
    return Preconditions.checkNotNullFromProvides(new ParamsHolder());
  }
}
