/*
 * Adds a ByteArray extension that encodes bytes as unpadded, single-line, URL-safe Base64 text.
 */
package feedback.ui

import android.util.Base64

internal fun ByteArray.encodeBase64Url(): String {
    return String(Base64.encode(this, Base64.URL_SAFE or Base64.NO_PADDING or Base64.NO_WRAP))
}
