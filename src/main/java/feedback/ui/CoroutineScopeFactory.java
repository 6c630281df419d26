package feedback.ui;

import dagger.internal.Factory;

public final class CoroutineScopeFactory implements Factory {
    public final CampaignModule sessionModule;

    public CoroutineScopeFactory(CampaignModule session) {
        this.sessionModule = session;
    }

    @Override
    public final Object get() {
        return dagger.internal.Preconditions.checkNotNullFromProvides(kotlinx.coroutines.CoroutineScopeKt.CoroutineScope(kotlinx.coroutines.Dispatchers.getIO()));
    }
}
