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
        // Each call hands a new cd.a_2 to sc.d_2.d and casts the result.
        return (CompositeDisposable) dagger.internal.Preconditions.checkNotNullFromProvides(new CompositeDisposable());
    }
}
