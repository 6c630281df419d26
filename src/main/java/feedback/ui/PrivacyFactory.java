/*
 * Dagger factory that builds a PrivacyView from five providers: the Privacy entity, its binding, a
 * LayoutInflater, the style source and a Refreshable callback.
 */
package feedback.ui;

import android.view.LayoutInflater;

import feedback.shared.sdk.api.network.entities.Privacy;

import javax.inject.Provider;

import dagger.internal.Factory;

public final class PrivacyFactory implements Factory {
    public final Provider<Privacy> privacyProvider;
    public final Provider<PrivacyBinding> bindingProvider;
    public final Provider<LayoutInflater> inflaterProvider;
    public final Provider<StyleSource> styleProvider;
    public final Provider<Refreshable> refreshableProvider;

    /**
     * Raw Provider and Factory parameters are assigned to typed fields without a check, so a wrong
     * type shows up only as a ClassCastException when get runs.
     */
    public PrivacyFactory(Provider privacy, Provider binding, Provider inflater, Factory style, Factory refreshable) {
        this.privacyProvider = privacy;
        this.bindingProvider = binding;
        this.inflaterProvider = inflater;
        this.styleProvider = style;
        this.refreshableProvider = refreshable;
    }

    @Override
    public final Object get() {
        // The five values are resolved in field order on every get, and each call builds a new
        // PrivacyView.
        Privacy privacy = privacyProvider.get();
        PrivacyBinding binding = bindingProvider.get();
        LayoutInflater inflater = inflaterProvider.get();
        StyleSource style = styleProvider.get();
        Refreshable refreshable = refreshableProvider.get();
        return new PrivacyView(privacy, binding, inflater, style, refreshable);
    }
}
