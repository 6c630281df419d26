/*
 * Dagger factory that turns the NPS binding, style source and score listener providers into an
 * NpsWidget; NpsFieldModule wraps it in DoubleCheck, so one widget is created per module.
 */
package feedback.ui;

import javax.inject.Provider;

import dagger.internal.Factory;

public final class NpsWidgetFactory implements Factory {
    public final Provider<NpsLayoutBinding> sessionProvider;
    public final Provider<StyleSource> settingsProvider;
    /**
     * Supplies the NpsChangeListener that the widget receives as its third argument.
     */
    public final Provider<NpsChangeListener> pagesProvider;

    public NpsWidgetFactory(Provider session, Factory settings, Factory pages) {
        this.sessionProvider = session;
        this.settingsProvider = settings;
        this.pagesProvider = pages;
    }

    @Override
    public final Object get() {
        // Each get() builds a new NpsWidget; the binding, style, listener order must match the
        // NpsWidget constructor.
        NpsLayoutBinding binding = sessionProvider.get();
        StyleSource style = settingsProvider.get();
        NpsChangeListener listener = pagesProvider.get();
        return new NpsWidget(binding, style, listener);
    }
}
