package feedback.ui;

import rd.a_2;

import sc.b_2;

public final class ViewModelFactory implements b_2 {
    public final a_2<NpsLayoutBinding> sessionProvider;
    public final a_2<StyleSource> settingsProvider;
    public final a_2<PageListener2> pagesProvider;

    public ViewModelFactory(a_2 session, b_2 settings, b_2 pages) {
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
        PageListener2 listener = pagesProvider.get();
        return new NpsWidget(binding, style, listener);
    }
}
