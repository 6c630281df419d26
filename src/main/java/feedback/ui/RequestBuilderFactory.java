package feedback.ui;

public final class RequestBuilderFactory implements RequestFactory {
    public final PageCacheModule deps;

    public RequestBuilderFactory(PageCacheModule deps) {
        this.deps = deps;
    }

    @Override
    public UrlBuilder create(ApiEndpoint endpoint) {
        // Settings, app id, base URL and API version are read on each create call, not once at
        // construction.
        return new UrlBuilder(endpoint, deps.settingsProvider.get(), deps.firstStringProvider.get(), deps.secondStringProvider.get(), deps.thirdStringProvider.get());
    }
}
