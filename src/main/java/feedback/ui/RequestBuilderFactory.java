package feedback.ui;

public final class RequestBuilderFactory implements RequestFactory {
    public final RequestDeps deps;

    public RequestBuilderFactory(RequestDeps deps) {
        this.deps = deps;
    }

    @Override
    public Request create(ApiEndpoint endpoint) {
        // Settings, app id, uid and language are read on each create call, not once at
        // construction.
        return new Request(endpoint, deps.settings.get(), deps.appId.get(), deps.uid.get(), deps.language.get());
    }
}
