/*
 * Icon upload request: the base request snapshot plus the icon as a Base64 string, stored as
 * given.
 */
package pro.userx.server.model.request;

import android.content.Context;

public class UploadAppIconRequest extends BaseApiRequest {
    private final String iconBase64;

    public UploadAppIconRequest(Context context, String iconBase64) {
        super(context);
        this.iconBase64 = iconBase64;
    }

    public String getIconBase64() {
        return iconBase64;
    }
}
