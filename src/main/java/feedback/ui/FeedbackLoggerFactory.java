/*
 * Supplies FeedbackLogger objects from three providers: SDK settings, a text listener and a
 * string.
 */
package feedback.ui;

import javax.inject.Provider;

import dagger.internal.Factory;

public final class FeedbackLoggerFactory implements Factory {

   public final Provider<SdkSettings> settingsProvider;

   public final Provider<TextListener> resultSourceProvider;

   public final Provider<String> stringProvider;

   /**
    * The string source is typed as a Factory, a Provider subtype, so any Dagger factory for a
    * String fits.
    */
   public FeedbackLoggerFactory(Provider settingsProvider, Provider resultSourceProvider, Factory stringProvider) {
      this.settingsProvider = settingsProvider;
      this.resultSourceProvider = resultSourceProvider;
      this.stringProvider = stringProvider;
   }

   @Override
   public final Object get() {
      // New FeedbackLogger per call, built from the providers' current values.
      return new FeedbackLogger(settingsProvider.get(), resultSourceProvider.get(), stringProvider.get());
   }
}
