/*
 * Immutable server reply envelope holding a status, an error code and an untyped payload.
 * Subclasses fix the payload type in their constructors, but getData still returns Object, so
 * callers cast.
 */
package pro.userx.server.model.response;

public class BaseApiResponse {
    private final Object data;
    private final ErrorCode errorCode;
    private final Status status;

    public BaseApiResponse(Object data, ErrorCode errorCode, Status status) {
        this.data = data;
        this.errorCode = errorCode;
        this.status = status;
    }

    public Object getData() {
        return data;
    }

    public ErrorCode getErrorCode() {
        return errorCode;
    }

    public Status getStatus() {
        return status;
    }
}
