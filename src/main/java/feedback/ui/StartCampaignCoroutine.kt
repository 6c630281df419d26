package feedback.ui

import datetime.DateTime
import kotlin.time.Duration.Companion.seconds
import kotlinx.coroutines.delay

/**
 * Waits [time] seconds, stores the event counts and, unless multi-visited, the start time, then runs [validate].
 */
internal suspend fun StartCampaignValidator.startCampaignCoroutine(
    time: Int,
    validate: () -> Unit
) {
    // This delay can be cancelled. If cancelled, nothing is stored and validate never runs.
    delay(time.seconds)
    startEventCounts[eventName] = targeting.counts
    if (!targeting.isMultiVisited) {
        startDelayTimer = DateTime.now()
    }
    validate()
}
