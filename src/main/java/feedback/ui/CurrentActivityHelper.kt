package feedback.ui

import android.app.Activity
import feedback.core.FeedbackSdk

/**
 * The activity the SDK tracks now, read on each access.
 */
class CurrentActivityHelper {
    val activity: Activity?
        get() = FeedbackSdk.sdkComponent.getActivityHelper().activityHolder.activity
}
