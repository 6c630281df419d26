package feedback.ui;

public interface RequestFactory {
    /**
     * Builds a request for one endpoint, whose path placeholders are defined in ApiEndpoint.
     */
    Request create(ApiEndpoint endpoint);
}
