/*
 * Envelope whose constructor accepts only a ClientConfigsResponse as its payload.
 */
package pro.userx.server.model.response;

public class ClientConfigApiResponse extends BaseApiResponse {
    public ClientConfigApiResponse(ClientConfigsResponse data, ErrorCode errorCode, Status status) {
        super(data, errorCode, status);
    }
}
