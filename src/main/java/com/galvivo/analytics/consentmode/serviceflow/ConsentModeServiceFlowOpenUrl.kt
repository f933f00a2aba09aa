/*
 * Opens the given URL through OpenCustomTabContract when the host activity is created, then
 * finishes that activity as soon as the contract delivers its result.
 */
package com.galvivo.analytics.consentmode.serviceflow

import android.app.Activity
import android.net.Uri
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.galvivo.logger.LoggerImpl
import com.galvivo.ui.OnActivityLifecycle

internal class ConsentModeServiceFlowOpenUrl(private val url: String) : OnActivityLifecycle() {
    override fun onCreate(activity: Activity, savedInstanceState: Bundle?) {
        super.onCreate(activity, savedInstanceState)
        return (activity as AppCompatActivity)
            .registerForActivityResult(OpenCustomTabContract()) {
                LoggerImpl.d("[ConsentModeServiceFlow] openUrl result: $it")
                activity.finish()
            }.launch(Uri.parse(url))
    }

    override fun onDestroy(activity: Activity) {
        // Reaching onDestroy while isCalledFinish is false is only logged as a forced destroy;
        // nothing else is cleaned up.
        if (isCalledFinish.not()) {
            LoggerImpl.w("[ConsentModeServiceFlow] openUrl customTabs forced destroy.")
        }
    }
}
