/*
 * Turns a request into a queue entry made of its type and a text payload. The entry comes either
 * from an object being queued or from a row read back from the request cache. Numbers and strings
 * keep their own text, and other objects become JSON through the SDK's Gson.
 */
package feedback.shared.sdk.api.network.entities

import android.database.Cursor
import feedback.core.FeedbackSdk

/** The order is stored in the request cache, so new types go at the end. */
enum class RequestType { GET_CAMPAIGNS, POST_VISITS, POST_ANSWERS, POST_SCREENSHOT }

/** A queued request: its type and its payload as text (a number, or an object's JSON). */
class QueueData(val requestType: RequestType, val data: String?) {
    companion object {
        fun from(requestType: RequestType, obj: Any?): QueueData {
            val data = when (obj) {
                null -> null
                is Number, is String -> obj.toString()
                else -> FeedbackSdk.sdkComponent.gson.toJson(obj)
            }
            return QueueData(requestType, data)
        }

        /**
         * The stored REQUEST_TYPE is the enum's ordinal, so a value outside the enum throws. A
         * missing column throws from getColumnIndexOrThrow.
         */
        fun fromCursor(cursor: Cursor): QueueData {
            return QueueData(
                RequestType.values()[cursor.getInt(cursor.getColumnIndexOrThrow("REQUEST_TYPE"))],
                cursor.getString(cursor.getColumnIndexOrThrow("REQUEST_PAYLOAD"))
            )
        }
    }
}
