package feedback.ui;

import android.content.Context;

import javax.inject.Provider;



public final class ContextFactory implements Provider {
  public final Provider<Context> contextLazy;

  public ContextFactory(Provider<Context> contextLazy) {
    this.contextLazy = contextLazy;
  }

  @Override
  public Object get() {
    // Each get makes a new FeedbackCacheHelper from the context resolved at that moment.
    return new FeedbackCacheHelper(contextLazy.get());
  }
}
