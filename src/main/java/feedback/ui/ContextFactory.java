package feedback.ui;

import android.content.Context;

import inject.Lazy;

import inject.internal.Provider;

public final class ContextFactory implements Provider {
  public final Lazy<Context> contextLazy;

  public ContextFactory(Lazy<Context> contextLazy) {
    this.contextLazy = contextLazy;
  }

  @Override
  public Object get() {
    // Each get makes a new FeedbackCacheHelper from the context resolved at that moment.
    return new FeedbackCacheHelper(contextLazy.get());
  }
}
