package feedback.ui;

import ixrenia.StyleIds;

import ru.ixrenia.pub.sdk.UxFbTheme;

import sc.b_2;

public final class ThemeProvider implements b_2 {

   public final ConfigModule module;

   public ThemeProvider(ConfigModule module) {
      this.module = module;
   }

   @Override
   public final Object get() {
      // Theme always comes from StyleIds.defaultTheme, built anew on each call.
      return sc.d_2.d(
            new FeedbackTheme(UxFbTheme.Companion.fromStyle(StyleIds.defaultTheme)));
   }
}
