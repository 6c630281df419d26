package feedback.ui

import android.app.Application
import rd.a_2
import sc.b_2
import sc.d_2

class ApplicationBoundFactory(
    private val module: ConfigModule,
    private val application: a_2<@JvmSuppressWildcards Application>
) :
    b_2<@JvmSuppressWildcards ActivityLifecycleTracker> {
    /**
     * Each get() builds an ActivityLifecycleTracker around the supplied Application, passed
     * through d_2.d.
     */
    override fun get(): ActivityLifecycleTracker =
        d_2.d(ActivityLifecycleTracker(application.get()))
}
