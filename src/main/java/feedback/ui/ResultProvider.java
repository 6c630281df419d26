package feedback.ui;

import rd.a_2;

import sc.b_2;

public final class ResultProvider implements b_2 {

   public final a_2<SdkSettings> settingsProvider;

   public final a_2<ResultSource> resultSourceProvider;

   public final a_2<String> stringProvider;

   public ResultProvider(a_2 settingsProvider, a_2 resultSourceProvider, b_2 stringProvider) {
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
