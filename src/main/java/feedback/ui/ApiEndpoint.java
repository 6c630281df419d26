/*
 * Names each mobile API route by its relative path template, whose braced placeholders such as
 * {appId} and {apiVersion} mark values to be filled in.
 */
package feedback.ui;

public enum ApiEndpoint {

    EMPTY(""),
    GET_CAMPAIGNS("/v{apiVersion}/mobile/campaigns/{appId}?uid={uid}&language={language}"),
    POST_ANSWERS("/v{apiVersion}/mobile/answers?projectId={projectId}"),
    POST_VISITS("/v{apiVersion}/mobile/visits"),
    POST_SCREENSHOTS("/v{apiVersion}/mobile/screenshots"),
    CHECK_ATTRIBUTES("/v{apiVersion}/mobile/campaigns/{appId}/{campaignId}/checkattributes?debug={debug}"),
    GET_TOGGLES("/v{apiVersion}/mobile/toggles/{appId}");
    public final String path;

    ApiEndpoint(String path) {
        this.path = path;
    }
}
