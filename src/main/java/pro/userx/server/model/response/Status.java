/*
 * Outcome in every BaseApiResponse: OK, or ERR with an ErrorCode.
 */
package pro.userx.server.model.response;

public enum Status {
    OK,
    ERR
}
