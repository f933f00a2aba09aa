/*
 * Passes an OnActivityLifecycle to a new activity through a static map keyed by an int id, because
 * an Intent cannot carry the object itself. start registers the object and sends its id. onCreate
 * takes the object out once, and the activity then reports finish and destroy to it.
 */
package com.galvivo.ui

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicInteger

/**
 * The library's activity: runs the OnActivityLifecycle it was started with.
 */
class HiveActivity : AppCompatActivity() {
    private var activityLifecycle: OnActivityLifecycle? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // remove makes each id usable only once. A missing extra (-1) or an id that has already
        // been taken gives null.
        activityLifecycle = pending.remove(intent.getIntExtra(EXTRA_LIFECYCLE, -1))
        // Without a lifecycle there is nothing to run, so the activity closes.
        activityLifecycle?.onCreate(this, savedInstanceState) ?: finish()
    }

    override fun finish() {
        // Set before super.finish, so that onDestroy can tell self-closing apart from other
        // destruction.
        activityLifecycle?.isCalledFinish = true
        super.finish()
    }

    override fun onDestroy() {
        activityLifecycle?.onDestroy(this)
        super.onDestroy()
    }

    companion object {
        private const val EXTRA_LIFECYCLE = "com.galvivo.ui.HiveActivity.lifecycle"
        private val pending = ConcurrentHashMap<Int, OnActivityLifecycle>()
        private val nextId = AtomicInteger()

        fun start(context: Context, lifecycle: OnActivityLifecycle) {
            val id = nextId.incrementAndGet()
            pending[id] = lifecycle
            val intent = Intent(context, HiveActivity::class.java).putExtra(EXTRA_LIFECYCLE, id)
            // Starting from a non-Activity context, such as the application, needs a new task.
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
        }
    }
}
