/*
 * Keeps a weak reference to the activity that should count as current, chosen by the activity's
 * UxFbLifecycleActivity annotation rule, and reports lifecycle events to one listener.
 * trackActivity replaces the reference and posts dispatchPending onto the activity's view queue.
 * getActivityRef records the current activity's hash. onActivityDestroyed compares a destroyed
 * annotated activity against that hash. If the activity is only being recreated, it sets
 * pendingShow, and the next tracked activity's posted dispatch turns that into a single
 * onPendingShow call.
 */
package feedback.ui

import android.app.Activity
import android.app.Application
import android.os.Bundle
import java.lang.ref.WeakReference
import ru.ixrenia.pub.sdk.UxFbLifecycleActivity
import ru.ixrenia.pub.sdk.UxFbLifecycleRule

class ActivityLifecycleTracker(application: Application) : ActivityTracker {
    /**
     * Weak, so the tracker never keeps an activity alive; getActivity returns null once it has
     * been collected.
     */
    private var currentActivityRef = WeakReference<Activity>(null)
    override fun getActivity(): Activity? = currentActivityRef.get()
    /**
     * Hash of the activity that was current at the last getActivityRef call, or 0 when none was.
     * Destroy events for annotated activities are matched against it.
     */
    private var activityHash = 0
    private var listener: CampaignManagerHelper.LifecycleListener? = null
    /**
     * Set when the hashed activity is destroyed without finishing, and cleared the first time
     * dispatchPending sees it.
     */
    private var pendingShow = false

    init {
        activityHash = 0
        currentActivityRef = WeakReference(null)
        application.registerActivityLifecycleCallbacks(object : Application.ActivityLifecycleCallbacks {
            override fun onActivityCreated(activity: Activity, bundle: Bundle?) {
            }

            override fun onActivityStarted(activity: Activity) {
                // Activities without the annotation become current on every start; annotated ones
                // only when their rule is ON_START.
                val annotation = findLifecycleAnnotation(activity)
                if (annotation != null) {
                    when (annotation.lifecycleRule) {
                        UxFbLifecycleRule.ON_START -> trackActivity(activity)
                        else -> Unit
                    }
                } else {
                    trackActivity(activity)
                }
            }

            override fun onActivityResumed(activity: Activity) {
                // Unannotated activities are ignored here, since they were already tracked on
                // start.
                val annotation = findLifecycleAnnotation(activity)
                if (annotation != null) {
                    when (annotation.lifecycleRule) {
                        UxFbLifecycleRule.ON_RESUME -> trackActivity(activity)
                        else -> Unit
                    }
                }
            }

            override fun onActivityPaused(activity: Activity) {
            }

            override fun onActivityStopped(activity: Activity) {
            }

            override fun onActivitySaveInstanceState(activity: Activity, bundle: Bundle) {
            }

            override fun onActivityDestroyed(activity: Activity) {
                val annotation = findLifecycleAnnotation(activity)
                if (annotation != null) {
                    when (annotation.lifecycleRule) {
                        UxFbLifecycleRule.ON_START, UxFbLifecycleRule.ON_RESUME -> {
                            // A destroyed activity that is not finishing is being recreated, so a
                            // new instance is expected to be tracked next.
                            if (!activity.isFinishing) {
                                if (activityHash == activity.hashCode()) {
                                    pendingShow = true
                                    listener?.onActivityShown()
                                }
                            } else {
                                if (activityHash == activity.hashCode()) {
                                    listener?.onActivityFinishing()
                                }
                            }
                        }
                        else -> Unit
                    }
                }
            }
        })
    }

    private fun findLifecycleAnnotation(activity: Activity): UxFbLifecycleActivity? {
        return activity::class.annotations.filterIsInstance(UxFbLifecycleActivity::class.java).firstOrNull()
    }

    fun trackActivity(activity: Activity) {
        currentActivityRef = WeakReference(activity)
        val trackedActivity = currentActivityRef.get()
        // Posting runs the dispatch after the new activity's view is attached. With no window or
        // decor view, nothing is posted and pendingShow stays set.
        trackedActivity?.window?.decorView?.rootView?.post {
            dispatchPending(this@ActivityLifecycleTracker)
        }
    }

    private fun dispatchPending(tracker: ActivityLifecycleTracker?) {
        // Clearing the flag before notifying means one destroy-and-recreate cycle yields at most
        // one onPendingShow.
        if (tracker?.pendingShow == true) {
            tracker.pendingShow = false
            listener?.onPendingShow()
        }
    }

    override fun getActivityRef(): WeakReference<Activity> {
        val activity = currentActivityRef.get()
        // Reading the reference also has a side effect: it stores the hash later matched in
        // onActivityDestroyed, and stores 0 when the activity is gone.
        activityHash = activity?.hashCode() ?: 0
        return currentActivityRef
    }


    override fun setListener(listener: CampaignManagerHelper.LifecycleListener?) {
        this.listener = listener
    }

}
