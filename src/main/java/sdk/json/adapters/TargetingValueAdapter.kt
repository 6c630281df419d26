/*
 * Maps TargetingValue to a JSON string primitive and back. On reading, asString gives a number's
 * text, so both 42 and "42" yield "42", while a JSON object throws.
 */
package sdk.json.adapters

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonPrimitive
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import feedback.shared.sdk.api.network.entities.TargetingValue
import java.lang.reflect.Type

/** An event name sent as a string or a number becomes its text. */
class TargetingValueAdapter : JsonSerializer<TargetingValue>, JsonDeserializer<TargetingValue> {
    override fun serialize(src: TargetingValue, typeOfSrc: Type, context: JsonSerializationContext): JsonElement =
        JsonPrimitive(src.string)

    override fun deserialize(json: JsonElement, typeOfT: Type, context: JsonDeserializationContext): TargetingValue =
        TargetingValue(json.asString)
}
