/*
 * Relays the campaign SDK's event callbacks to the Dart side over a Flutter MethodChannel. Each
 * callback maps to one channel method name and sends its arguments as a map.
 */
package ixrenia

import io.flutter.plugin.common.MethodChannel
import org.json.JSONObject
import ru.ixrenia.pub.sdk.UxFbOnEventsListener

class CampaignEventsListener(private val channel: MethodChannel) : UxFbOnEventsListener {
    override fun uxFbOnReady() {
        channel.invokeMethod("onCampaignLoaded", mapOf("success" to true))
    }

    /**
     * The campaign id is dropped here and in the finish and terminate callbacks. Only the answers
     * event forwards it, as a string.
     */
    override fun uxFbOnStartCampaign(campaignId: Int, eventName: String) {
        channel.invokeMethod("onCampaignShow", mapOf("eventName" to eventName))
    }

    override fun uxFbOnFieldsEvent(
        campaignId: Int,
        eventName: String,
        fieldValues: Map<String, Array<String>>
    ) {
        // The field answers are sent as one JSON string. With fieldValues {"q1": ["a"]}, Dart
        // receives fieldValues as a string and campaignId 7 as "7".
        channel.invokeMethod(
            "onCampaignAnswered",
            mapOf("campaignId" to campaignId.toString(), "fieldValues" to JSONObject(fieldValues).toString())
        )
    }

    override fun uxFbOnFinishCampaign(campaignId: Int, eventName: String) {
        channel.invokeMethod("onCampaignFinish", mapOf("eventName" to eventName))
    }

    override fun uxFbOnTerminateCampaign(
        campaignId: Int,
        eventName: String,
        terminatedPage: Int,
        totalPages: Int
    ) {
        channel.invokeMethod(
            "onCampaignTerminate",
            mapOf(
                "eventName" to eventName,
                "terminatedPage" to terminatedPage,
                "totalPages" to totalPages
            )
        )
    }

    /**
     * The event name is sent under the "message" key, so the Dart error handler reads the event
     * name as its message.
     */
    override fun uxFbNoCampaignToStart(eventName: String) {
        channel.invokeMethod("onCampaignReceiveError", mapOf("message" to eventName))
    }
}
