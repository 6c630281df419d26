/*
 * Provides disposable containers for the state scope; callers that need one shared container must
 * cache the result.
 */
package feedback.ui;

import io.reactivex.disposables.CompositeDisposable;

import dagger.internal.Factory;

public final class CompositeDisposableFactory implements Factory {
    public final StateModule module;

    public CompositeDisposableFactory(StateModule module) {
        this.module = module;
    }

    @Override
    public final Object get() {
        // Each call returns a new CompositeDisposable.
        return dagger.internal.Preconditions.checkNotNullFromProvides(new CompositeDisposable());
    }
}
