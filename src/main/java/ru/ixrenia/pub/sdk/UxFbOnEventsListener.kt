/*
 * Callbacks from the SDK to the host app about readiness and the course of each campaign. All but
 * uxFbOnReady carry the event name, and the per-campaign ones also carry the campaign id.
 */
package ru.ixrenia.pub.sdk

interface UxFbOnEventsListener {
    fun uxFbOnReady()
    fun uxFbOnStartCampaign(campaignId: Int, eventName: String)
    fun uxFbOnFieldsEvent(campaignId: Int, eventName: String, fieldValues: Map<String, Array<String>>)
    fun uxFbOnFinishCampaign(campaignId: Int, eventName: String)
    fun uxFbOnTerminateCampaign(campaignId: Int, eventName: String, terminatedPage: Int, totalPages: Int)
    fun uxFbNoCampaignToStart(eventName: String)
}
