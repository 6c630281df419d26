/*
 * Creates a UrlBuilder for a given API endpoint.
 */
package feedback.ui;

public interface RequestFactory {
    UrlBuilder create(ApiEndpoint endpoint);
}
