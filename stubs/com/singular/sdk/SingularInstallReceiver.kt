/*
 * Stand-in for Singular's install referrer receiver: logs the referrer it receives.
 */
package com.singular.sdk

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.util.Log

class SingularInstallReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        Log.i(Singular.TAG, "installReferrer ${intent.action} ${intent.getStringExtra("referrer")}")
    }
}
