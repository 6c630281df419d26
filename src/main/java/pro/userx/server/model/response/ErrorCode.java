/*
 * BaseApiResponse carries one of these two codes beside its Status.
 */
package pro.userx.server.model.response;

/**
 * Error codes the server names in an ERR reply. An unknown name fails to parse.
 */
public enum ErrorCode {
    INVALID_API_KEY,
    ACCOUNT_BLOCKED
}
