/*
 * Resolves the tracked activity when the screenshot scope asks for one, and goes through the
 * helper provider on every get, so no activity is kept here.
 */
package feedback.ui

import android.app.Activity
import javax.inject.Provider
import dagger.internal.Preconditions
import dagger.internal.Factory

class CurrentActivityProvider(private val module: ScreenshotModule,
                        private val currentActivityHelper: Provider<CurrentActivityHelper>
) : Factory<Activity> {

override fun get(): Activity {
    // Throws instead of returning null when no current activity is tracked.
    return Preconditions.checkNotNullFromProvides(currentActivityHelper.get().activity ?: throw NullPointerException("currentActivityHelper.activity is null"))
}

}
