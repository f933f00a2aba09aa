/*
 * Runs ConsentModeServiceFlowOpenUrl through HiveActivity under Robolectric. The flow must open
 * its URL in a Custom Tab and, when the tab returns, log the result code under the Hive tag. It
 * must log a forced-destroy line instead when the activity is destroyed without finishing itself.
 */
package com.galvivo.analytics

import android.app.Activity
import android.net.Uri
import androidx.browser.customtabs.CustomTabsIntent
import com.galvivo.analytics.consentmode.serviceflow.ConsentModeServiceFlowOpenUrl
import com.galvivo.startApp
import com.galvivo.ui.HiveActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class ConsentModeOpenUrlTest {
    private val url = "https://consent.example/privacy"

    private fun openUrl(): ActivityController<HiveActivity> {
        val app = startApp()
        // The application is not an Activity, so start adds FLAG_ACTIVITY_NEW_TASK. Robolectric
        // only records the intent, which is why the test fetches it and builds the activity
        // itself.
        HiveActivity.start(app, ConsentModeServiceFlowOpenUrl(url))
        return Robolectric.buildActivity(HiveActivity::class.java, shadowOf(app).nextStartedActivity).setup()
    }

    private fun hiveLog() = ShadowLog.getLogsForTag("Hive").map { it.msg }

    @Test
    fun opensTheUrlInACustomTabAndFinishesWithItsResult() {
        val controller = openUrl()
        val activity = controller.get()
        // The tab is launched for a result, so it appears among the activities started for a
        // result.
        val tab = shadowOf(activity).nextStartedActivityForResult.intent
        assertEquals(Uri.parse(url), tab.data)
        // CustomTabsIntent.Builder always puts EXTRA_SESSION, which tells this intent apart from a
        // plain view intent.
        assertTrue(tab.hasExtra(CustomTabsIntent.EXTRA_SESSION))

        // RESULT_CANCELED is 0, the code the expected log line shows.
        shadowOf(activity).receiveResult(tab, Activity.RESULT_CANCELED, null)
        assertTrue(activity.isFinishing)
        controller.destroy()
        assertEquals(listOf("[ConsentModeServiceFlow] openUrl result: 0"), hiveLog())
    }

    @Test
    fun destroyedWithoutFinishWarns() {
        val controller = openUrl()
        // Destroying through the lifecycle leaves isCalledFinish false.
        controller.pause().stop().destroy()
        assertFalse(controller.get().isFinishing)
        assertEquals(listOf("[ConsentModeServiceFlow] openUrl customTabs forced destroy."), hiveLog())
    }
}
