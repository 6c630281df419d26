package feedback.ui

import org.joda.time.DateTime
import kotlin.time.Duration.Companion.seconds
import kotlinx.coroutines.delay

/**
 * Waits [time] seconds, stores the event counts and, unless multi-visited, the start time, then runs [validate].
 */
internal suspend fun CampaignStartChecker.startCampaignCoroutine(
    time: Int,
    validate: () -> Unit
) {
    // This delay can be cancelled. If cancelled, nothing is stored and validate never runs.
    delay(time.seconds)
    startEventCounts[eventName] = currentTargeting.counts
    if (!currentTargeting.isMultiVisited) {
        startDelayTimer = DateTime.now()
    }
    validate()
}
