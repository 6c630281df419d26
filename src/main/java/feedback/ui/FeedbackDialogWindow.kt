package feedback.ui

import android.app.Activity
import android.app.Dialog
import ixrenia.R

/**
 * The full-screen, transparent window of a popup form.
 */
class FeedbackDialogWindow(activity: Activity, val settings: SdkSettings) :
    Dialog(activity, R.style.FeedbackDialogWindow)
