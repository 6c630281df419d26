/*
 * A deserialize-only adapter that turns a JSON string into a LoadImage holding a Bitmap, or null.
 */
package sdk.json.adapters

import android.graphics.BitmapFactory
import android.util.Base64
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import feedback.shared.sdk.api.network.entities.LoadImage
import java.lang.reflect.Type

/** An image sent as Base64 (optionally as a data: URI) is decoded; a bad one gives no bitmap. */
class LoadImageAdapter : JsonDeserializer<LoadImage> {
    override fun deserialize(json: JsonElement, typeOfT: Type, context: JsonDeserializationContext): LoadImage {
        val bitmap = try {
            // substringAfter returns the whole string when "base64," is absent, so both plain
            // Base64 and a data: URI decode. Bad Base64 or a non-string element lands in the
            // catch. Bytes that are not an image make decodeByteArray return null.
            val bytes = Base64.decode(json.asString.substringAfter("base64,"), Base64.DEFAULT)
            BitmapFactory.decodeByteArray(bytes, 0, bytes.size)
        } catch (e: Exception) {
            null
        }
        return LoadImage(bitmap)
    }
}
