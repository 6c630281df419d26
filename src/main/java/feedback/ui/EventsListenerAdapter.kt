/*
 * Forwards each FeedbackCallback call to the UxFbOnEventsListener method invoked in its body,
 * passing the arguments unchanged. With listener null every call does nothing, and the listener
 * can be replaced at any time.
 */
package feedback.ui

import ru.ixrenia.pub.sdk.UxFbOnEventsListener

class EventsListenerAdapter(var listener: UxFbOnEventsListener?) : FeedbackCallback {
   override fun onMessage(eventName: String) {
      listener?.uxFbNoCampaignToStart(eventName)
   }

   /**
    * The callback and listener method names differ; the pairing in these bodies decides which
    * listener method fires.
    */
   override fun onError(uuid: Int, eventName: String) {
      listener?.uxFbOnFinishCampaign(uuid, eventName)
   }

   override fun onWarning(uuid: Int, eventName: String) {
      listener?.uxFbOnStartCampaign(uuid, eventName)
   }

   override fun onProgress(uuid: Int, eventName: String, fullProgress: Int, currentProgress: Int) {
      listener?.uxFbOnTerminateCampaign(uuid, eventName, fullProgress, currentProgress)
   }

   override fun onEvent(campaignId: Int, eventName: String, fieldValues: Map<String, Array<String>>) {
      listener?.uxFbOnFieldsEvent(campaignId, eventName, fieldValues)
   }

   override fun onClose() {
      listener?.uxFbOnReady()
   }
}
