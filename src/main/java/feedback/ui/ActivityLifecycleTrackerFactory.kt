/*
 * A Dagger factory that builds a tracker around the Application read from its provider on each
 * call. It caches nothing, so any scoping is left to whatever wraps it.
 */
package feedback.ui

import android.app.Application
import javax.inject.Provider
import dagger.internal.Factory
import dagger.internal.Preconditions

class ActivityLifecycleTrackerFactory(
    private val module: ConfigModule,
    private val application: Provider<@JvmSuppressWildcards Application>
) :
    Factory<@JvmSuppressWildcards ActivityLifecycleTracker> {
    /**
     * Each get() builds an ActivityLifecycleTracker around the supplied Application, passed
     * through Preconditions.checkNotNullFromProvides.
     */
    override fun get(): ActivityLifecycleTracker =
        Preconditions.checkNotNullFromProvides(ActivityLifecycleTracker(application.get()))
}
