/*
 * Dagger factory that builds a new FeedbackTheme from the default style resource on each get(). It
 * throws if the result is null.
 */
package feedback.ui;

import ixrenia.StyleIds;

import ru.ixrenia.pub.sdk.UxFbTheme;

import dagger.internal.Factory;

public final class ThemeProvider implements Factory {

   public final ConfigModule module;

   public ThemeProvider(ConfigModule module) {
      this.module = module;
   }

   @Override
   public final Object get() {
      return dagger.internal.Preconditions.checkNotNullFromProvides(
            new FeedbackTheme(UxFbTheme.Companion.fromStyle(StyleIds.defaultTheme)));
   }
}
