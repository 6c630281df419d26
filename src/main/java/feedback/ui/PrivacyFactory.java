package feedback.ui;

import android.view.LayoutInflater;

import feedback.shared.sdk.api.network.entities.Privacy;

import rd.a_2;

import sc.b_2;

public final class PrivacyFactory implements b_2 {
    public final a_2<Privacy> privacyProvider;
    public final a_2<PrivacyBinding> bindingProvider;
    public final a_2<LayoutInflater> inflaterProvider;
    public final a_2<StyleSource> styleProvider;
    public final a_2<Refreshable> refreshableProvider;

    public PrivacyFactory(a_2 privacy, a_2 binding, a_2 inflater, b_2 style, b_2 refreshable) {
        this.privacyProvider = privacy;
        this.bindingProvider = binding;
        this.inflaterProvider = inflater;
        this.styleProvider = style;
        this.refreshableProvider = refreshable;
    }

    @Override
    public final Object get() {
        Privacy privacy = privacyProvider.get();
        PrivacyBinding binding = bindingProvider.get();
        LayoutInflater inflater = inflaterProvider.get();
        StyleSource style = styleProvider.get();
        Refreshable refreshable = refreshableProvider.get();
        // Each get() builds a new PrivacyView from five providers, read in constructor order:
        // privacy, binding, inflater, style, refreshable.
        return new PrivacyView(privacy, binding, inflater, style, refreshable);
    }
}
