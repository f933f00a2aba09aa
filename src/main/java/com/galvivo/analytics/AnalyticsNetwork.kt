/*
 * Sends the concurrent-user heartbeat as one blocking JSON POST on the calling thread. On a 2xx
 * reply it stores the measured latency and the account in AnalyticsCCUSender, where the next
 * heartbeat picks up prevLatency. Any failure ends in a warning and a false callback, and
 * AnalyticsCCUSender is left untouched.
 */
package com.galvivo.analytics

import com.galvivo.core.Configuration
import com.galvivo.core.HiveTime
import com.galvivo.logger.LoggerImpl
import com.galvivo.standalone.HiveLifecycle
import org.json.JSONObject
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL

internal object AnalyticsNetwork {
    private val TAG = AnalyticsNetwork::class.java.name
    private const val TIMEOUT = 10_000

    /**
     * Posts one concurrent-user heartbeat for the signed-in account. A sent heartbeat records its
     * latency and account for the next one; the callback gets whether it was sent.
     */
    fun concurrent(now: Long, playTime: Long, playOutTime: Long, prevLatency: Long, callback: (Boolean) -> Unit) {
        // A missing id is sent as an empty string, and the same value is what gets stored as
        // beforeVid or beforeUid.
        val vid = HiveLifecycle.account.vid ?: ""
        val uid = HiveLifecycle.account.uid ?: ""
        val body = JSONObject()
            .put("vid", vid)
            .put("uid", uid)
            .put("analyticsId", Configuration.analyticsId)
            .put("serverId", Configuration.serverId)
            .put("now", now)
            .put("playTime", playTime)
            .put("playOutTime", playOutTime)
            .put("prevLatency", prevLatency)
            .toString()

        // The start time is taken before connecting, so the latency covers connect, upload and
        // reply.
        val begin = HiveTime.getHiveTimeTimestamp().time
        try {
            val connection = URL(Configuration.analyticsServer).openConnection() as HttpURLConnection
            try {
                connection.requestMethod = "POST"
                connection.connectTimeout = TIMEOUT
                connection.readTimeout = TIMEOUT
                connection.doOutput = true
                connection.setRequestProperty("Content-Type", "application/json")
                connection.outputStream.use { it.write(body.toByteArray(Charsets.UTF_8)) }
                // Reading responseCode waits for the reply. A status such as 404 or 500 becomes an
                // exception so that it takes the failure path.
                if (connection.responseCode !in 200..299) {
                    throw IOException("HTTP ${connection.responseCode}")
                }
            } finally {
                // Runs on both the success path and the error path.
                connection.disconnect()
            }
        } catch (e: Exception) {
            // This catches an unusable URL, such as an empty analyticsServer, a 10 s timeout and
            // an HTTP error status alike.
            LoggerImpl.w(TAG, "concurrent failed: $e")
            callback(false)
            return
        }

        // Reached only on success. For example, begin 1000 and end 1250 store 250 ms.
        AnalyticsCCUSender.prevLatency = HiveTime.getHiveTimeTimestamp().time - begin
        AnalyticsCCUSender.beforeVid = vid
        AnalyticsCCUSender.beforeUid = uid
        LoggerImpl.d(TAG, "concurrent sent: $body")
        callback(true)
    }
}
