/*
 * Provides a coroutine scope whose work runs on the IO dispatcher.
 */
package feedback.ui;

import dagger.internal.Factory;

public final class CoroutineScopeFactory implements Factory {
    public final CampaignModule module;

    public CoroutineScopeFactory(CampaignModule module) {
        this.module = module;
    }

    @Override
    public final Object get() {
        // Each call creates a new scope, so cancelling one does not cancel jobs launched in
        // another.
        return dagger.internal.Preconditions.checkNotNullFromProvides(kotlinx.coroutines.CoroutineScopeKt.CoroutineScope(kotlinx.coroutines.Dispatchers.getIO()));
    }
}
