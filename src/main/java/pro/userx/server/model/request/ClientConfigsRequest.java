/*
 * Config fetch request; constructing it captures the same snapshot as BaseApiRequest and nothing
 * more.
 */
package pro.userx.server.model.request;

import android.content.Context;

/**
 * Request for the server configuration; it carries only the base request fields.
 */
public class ClientConfigsRequest extends BaseApiRequest {
    public ClientConfigsRequest(Context context) {
        super(context);
    }
}
