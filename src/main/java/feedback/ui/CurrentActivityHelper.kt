/*
 * Gives the activity the SDK currently tracks without storing it in the helper, so a long-lived
 * helper holds no activity of its own.
 */
package feedback.ui

import android.app.Activity
import feedback.core.FeedbackSdk

/**
 * The activity the SDK tracks now, read on each access. It is read through the tracker's weak
 * reference, which marks it as the activity a form is on: its re-creation or finish then reaches
 * the campaign.
 */
class CurrentActivityHelper {
    val activity: Activity?
        get() = FeedbackSdk.sdkComponent.getActivityHelper().activityHolder.activityRef.get()
}
