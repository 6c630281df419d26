package feedback.ui

import android.app.Activity

/**
 * The activity a screenshot field is shown on, with its style.
 */
class ActivityModule(val activity: Activity, val style: StyleSource)
