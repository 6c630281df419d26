package feedback.ui;

public final class RequestBuilderFactory implements RequestFactory {
    public final UrlBuilderModule deps;

    public RequestBuilderFactory(UrlBuilderModule deps) {
        this.deps = deps;
    }

    @Override
    public UrlBuilder create(ApiEndpoint endpoint) {
        // Settings, app id, base URL and API version are read on each create call, not once at
        // construction.
        return new UrlBuilder(endpoint, deps.settingsProvider.get(), deps.appIdProvider.get(), deps.baseUrlProvider.get(), deps.apiVersionProvider.get());
    }
}
