/*
 * Follows the concurrent-user heartbeat against a local AnalyticsServer as the app moves between
 * foreground and background. The first foreground posts at once with the account and zero
 * counters. Coming back with the same account sends nothing immediately. A new account posts at
 * once with the earlier latency. An unreachable server ends in a warning. AnalyticsCCUSender's
 * beforeVid and beforeUid show the last account that was sent.
 */
package com.galvivo.analytics

import analytics.server.AnalyticsServer
import android.app.Activity
import android.util.Log
import com.galvivo.core.Configuration
import com.galvivo.standalone.HiveLifecycle
import com.galvivo.startApp
import com.galvivo.waitFor
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLog
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class HeartbeatTest {
    private val server = AnalyticsServer()

    private fun nextHeartbeat() = JSONObject(server.heartbeats.poll(10, TimeUnit.SECONDS)!!)

    @Test
    fun heartbeatFollowsTheForegroundAndTheAccount() {
        startApp()
        // Set after startApp, because Configuration.load in the initializer overwrites
        // analyticsServer with the value from the settings file.
        Configuration.analyticsServer = server.url
        HiveLifecycle.account.vid = "vid-1"
        HiveLifecycle.account.uid = "uid-1"

        // setup starts the first activity, which moves the app to the foreground.
        val activity = Robolectric.buildActivity(Activity::class.java).setup()
        val first = nextHeartbeat()
        assertEquals("vid-1", first.getString("vid"))
        assertEquals("uid-1", first.getString("uid"))
        assertEquals("com.galvivo.sample", first.getString("analyticsId"))
        assertEquals("GLOBAL-1", first.getString("serverId"))
        assertEquals(listOf(0L, 0L, 0L, 0L), listOf("now", "playTime", "playOutTime", "prevLatency").map(first::getLong))
        // These fields are written only after the POST has returned, so the test polls for them
        // instead of reading them at once.
        waitFor { AnalyticsCCUSender.beforeVid == "vid-1" }
        assertEquals("uid-1", AnalyticsCCUSender.beforeUid)
        val latency = AnalyticsCCUSender.prevLatency

        // Back from the background with the same account, the period goes on: nothing is sent at once.
        activity.pause().stop()
        activity.restart().resume()
        // A one-second wait is enough to show that nothing went out immediately.
        assertNull(server.heartbeats.poll(1, TimeUnit.SECONDS))

        // Another account: the counts start over and its heartbeat goes at once.
        activity.pause().stop()
        HiveLifecycle.account.vid = "vid-2"
        activity.restart().resume()
        val second = nextHeartbeat()
        assertEquals("vid-2", second.getString("vid"))
        // The latency recorded after the first send is what the second heartbeat reports.
        assertEquals(latency, second.getLong("prevLatency"))
        assertEquals(listOf(0L, 0L), listOf("playTime", "playOutTime").map(second::getLong))
        waitFor { AnalyticsCCUSender.beforeVid == "vid-2" }

        // A server that does not answer ends in a warning; that account is not taken as sent.
        server.stop()
        activity.pause().stop()
        HiveLifecycle.account.vid = "vid-3"
        activity.restart().resume()
        // AnalyticsNetwork logs its warning under its own class name as the tag.
        waitFor { ShadowLog.getLogsForTag(AnalyticsNetwork::class.java.name).any { it.type == Log.WARN } }
        // AnalyticsNetwork writes beforeVid only after a 2xx reply, so vid-3 never shows up here.
        assertEquals("", AnalyticsCCUSender.beforeVid)
    }
}
