package com.galvivo.ui

import android.app.Activity
import android.os.Bundle

/**
 * What a HiveActivity does while it lives. isCalledFinish tells whether the activity was closed by
 * its own finish().
 */
abstract class OnActivityLifecycle {
    var isCalledFinish = false
        internal set

    open fun onCreate(activity: Activity, savedInstanceState: Bundle?) {
        // Reset, so an instance that runs again starts out not finished. Subclasses must call
        // super.
        isCalledFinish = false
    }

    abstract fun onDestroy(activity: Activity)
}
