package com.galvivo.standalone

import android.app.Activity
import android.app.Application
import android.os.Bundle
import com.galvivo.analytics.AnalyticsCCUSender

/**
 * Follows the app's activities: the first one started brings the app to the foreground and the
 * last one stopped sends it to the background.
 */
object HiveLifecycle : Application.ActivityLifecycleCallbacks {
    /**
     * The signed-in account; sign-in sets it.
     */
    class Account {
        var vid: String? = null
        var uid: String? = null
    }

    val account = Account()
    /**
     * The number of activities started and not yet stopped. 0 means the app is in the background.
     */
    private var startedActivities = 0

    override fun onActivityStarted(activity: Activity) {
        // Post-increment: only the step from 0 to 1 calls onStart.
        if (startedActivities++ == 0) {
            AnalyticsCCUSender.onStart()
        }
    }

    override fun onActivityStopped(activity: Activity) {
        // Pre-decrement: only the step from 1 to 0 calls onStop. Android starts the next activity
        // before stopping the last, so switching activities does not reach 0.
        if (--startedActivities == 0) {
            AnalyticsCCUSender.onStop()
        }
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
    override fun onActivityResumed(activity: Activity) {}
    override fun onActivityPaused(activity: Activity) {}
    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
    override fun onActivityDestroyed(activity: Activity) {}
}
