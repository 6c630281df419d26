/*
 * Lets a SerializedEntity carry raw JSON text through Gson. serialize parses the stored text back
 * into a tree, so it is embedded as JSON rather than as a quoted string. deserialize keeps the
 * element's compact text. Stored text that does not parse makes serialize throw.
 */
package sdk.json.adapters

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonParser
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import java.lang.reflect.Type
import model.SerializedEntity

class SerializedEntityAdapter : JsonSerializer<SerializedEntity>, JsonDeserializer<SerializedEntity> {
    override fun serialize(src: SerializedEntity, typeOfSrc: Type, context: JsonSerializationContext): JsonElement =
        JsonParser.parseString(src.json)

    override fun deserialize(json: JsonElement, typeOfT: Type, context: JsonDeserializationContext): SerializedEntity =
        SerializedEntity(json.toString())
}
