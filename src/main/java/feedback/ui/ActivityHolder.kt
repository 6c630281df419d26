/*
 * Holds a single Activity reference, passed in through the constructor.
 */
package feedback.ui

import android.app.Activity

class ActivityHolder (val activity: Activity)
