package feedback.ui

import android.app.Activity
import rd.Lazy
import sc.Checks
import sc.Provider

class ActivityProvider2(private val module: ScreenshotFieldModule,
                        private val currentActivityHelper: Lazy<CurrentActivityHelper>
) : Provider<Activity> {

override fun get(): Activity {
    // Throws instead of returning null when no current activity is tracked.
    return Checks.requireNonNull(currentActivityHelper.get().activity ?: throw NullPointerException("currentActivityHelper.activity is null"))
}

}
