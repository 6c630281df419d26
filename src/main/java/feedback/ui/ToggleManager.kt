package feedback.ui

import kotlinx.coroutines.CoroutineScope

/**
 * What the start-up toggle check needs: the server API, the request queue that loads the
 * campaigns, the logger and the scope the check runs in.
 */
class ToggleManager(
    val campaignRepository: NetworkApi,
    val campaignLoader: RequestQueueManager,
    val eventTracker: FeedbackLogger,
    val scope: CoroutineScope
)
