/*
 * Supplies FeedbackCacheHelper objects from a context provider, reading the context only when get
 * runs, not when the factory is created.
 */
package feedback.ui;

import android.content.Context;

import javax.inject.Provider;



public final class FeedbackCacheHelperFactory implements Provider {
  public final Provider<Context> contextLazy;

  public FeedbackCacheHelperFactory(Provider<Context> contextLazy) {
    this.contextLazy = contextLazy;
  }

  @Override
  public Object get() {
    // Each get makes a new FeedbackCacheHelper from the context resolved at that moment.
    return new FeedbackCacheHelper(contextLazy.get());
  }
}
