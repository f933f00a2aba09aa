/*
 * Connects the analytics layer to the Singular SDK, reading its settings from providerJsonObject
 * and Configuration. init has to run first: it fills providerEvent from the events list, then
 * starts Singular only when both ID and KEY are non-blank. Every later call except trackUnder13
 * returns early while isEnable is false. sendEvent forwards only names mapped in providerEvent.
 * The revenue calls build their payload from the account and Configuration at send time.
 */
package com.galvivo.analytics.provider.singular

import android.content.Context
import android.content.Intent
import com.galvivo.Analytics
import com.galvivo.analytics.provider.AnalyticsProviderAdapter
import com.galvivo.base.Crypto
import com.galvivo.base.Property
import com.galvivo.core.Configuration
import com.galvivo.core.HiveCoreInitializer
import com.galvivo.core.Logger
import com.galvivo.logger.LoggerImpl
import com.galvivo.standalone.HiveLifecycle
import com.singular.sdk.Singular
import com.singular.sdk.SingularAdData
import com.singular.sdk.SingularConfig
import com.singular.sdk.SingularInstallReceiver
import org.json.JSONArray
import org.json.JSONObject

internal object AnalyticsProviderSingular: AnalyticsProviderAdapter(AnalyticsProviderType.SINGULAR) {
    private const val KEY_id = "@id"
    private const val KEY_key = "@key"
    private const val KEY_events            = "events"
    private const val KEY_event             = "event"
    private const val KEY_name              = "@name"
    private const val KEY_value             = "@value"

    private val ID: String by lazy { providerJsonObject.optString(KEY_id, "") }
    private val KEY: String by lazy {
        Configuration.singularKey?.takeIf { it.isNotBlank() } ?: providerJsonObject.optString(KEY_key, "")
    }
    /**
     * "event" may hold an array or a single object; a single object is wrapped into a one-element
     * array, and a missing "events" block gives an empty array.
     */
    private val events: JSONArray by lazy {
        val eventsObject = providerJsonObject.optJSONObject(KEY_events)
        eventsObject?.optJSONArray(KEY_event)?: JSONArray().apply {
            eventsObject?.optJSONObject(KEY_event)?.let { put(it) }
        }
    }

    override fun init(did: String?, analyticsId: String?, onCreateIntent: Intent?): Boolean {
        setProviderEventData()

        // Returns false without starting the SDK if either credential is blank, though
        // providerEvent has already been filled above.
        if (ID.isBlank() || KEY.isBlank()) { return false }

        val config = SingularConfig(ID, KEY).apply {
            enableLogging = Logger.logEnable
        }
        Singular.init(HiveCoreInitializer.initContext, config)
        Singular.setFCMDeviceToken(Property.INSTANCE.getValue("push.regid_fcm", ""))

        return true
    }

    override fun sendEvent(eventName: String) {
        if (isEnable.not() || providerEvent.isEmpty()) { return }

        // Unmapped names are dropped silently; with the mapping {"login": "sg_login"},
        // sendEvent("login") sends "sg_login" and sendEvent("logout") sends nothing.
        val providerEventValue = providerEvent[eventName]?: return

        // 커스텀 이벤트 전송
        Singular.event(providerEventValue)
    }

    override fun onReferrerReceive(context: Context, intent: Intent) {
        val receiver = SingularInstallReceiver()
        receiver.onReceive(context, intent)
    }

    override fun sendRevenueEvent(eventName: String, analyticsRevenue: Analytics.AnalyticsRevenue) {
        if (isEnable.not()) return

        // "google{server_id}{transaction_id}{product_id}{vid}{analytics_id}"
        val hashSha1 = HiveLifecycle.account.let {
            val server = Configuration.serverId
            val tid = analyticsRevenue.refId?: ""
            val pid = analyticsRevenue.pid?: ""
            val vid = it.vid?: ""
            val pkg = Configuration.analyticsId
            "google$server$tid$pid$vid$pkg".let {
                Crypto.createHash(com.galvivo.core.Crypto.HashType.SHA1, it.toByteArray(Charsets.UTF_8))
            }
        }

        val params = JSONObject()
        // Any failure while filling params is swallowed, and Singular.revenue is still called with
        // whatever keys were put before it.
        try {
            params.put("pcc", analyticsRevenue.currency)
            params.put("r",   analyticsRevenue.revenue)
            params.put("pk",  analyticsRevenue.refId ?: "")
            params.put("pn",  analyticsRevenue.title)
            params.put("pc",  "Inapp_Item")
            params.put("pq",  analyticsRevenue.itemCount)
            params.put("pp",  analyticsRevenue.priceDouble)
            params.put("market", "google")
            params.put("server", Configuration.serverId)
            params.put("psku",   analyticsRevenue.pid?: "")
            params.put("pvid",   HiveLifecycle.account.vid?: "")
            params.put("haid",   Configuration.analyticsId)
            params.put("hashsha1",   hashSha1)
        } catch (_: Throwable) { }

        Singular.revenue(params)
    }

    override fun sendAdRevenueEvent(analyticsAdRevenue: Analytics.AnalyticsAdRevenue) {
        if (isEnable.not()) { return }

        // apply configures the ad data object and returns it, so also passes the fully configured
        // object to Singular.adRevenue.
        SingularAdData(analyticsAdRevenue.adPlatform, analyticsAdRevenue.currency, analyticsAdRevenue.revenue).apply {
            withAdUnitId(analyticsAdRevenue.adUnitId)
            withAdType(analyticsAdRevenue.adType)
            withAdPlacementName(analyticsAdRevenue.adPlacement)
        }.also {
            Singular.adRevenue(it)
        }
    }

    /**
     * Unlike the other calls, this one is not gated by isEnable.
     */
    override fun trackUnder13() {
        Singular.trackingUnder13()
    }

    override fun setCustomUserId(userId: String?) {
        if (isEnable.not()) { return }

        // A null or blank id unsets any custom user id instead of sending an empty one.
        if (userId.isNullOrBlank()) {
            Singular.unsetCustomUserId()
        } else {
            Singular.setCustomUserId(userId)
        }
    }

    override fun setConsent(settings: Map<String, String>) {
        if (isEnable.not()) { return }

        // Only the exact value "granted" lifts the limit; a missing key or any other value, such
        // as "denied", keeps data sharing limited.
        when (settings["ad_personalization"]) {
            "granted" -> {
                LoggerImpl.d("[AnalyticsProviderSingular] setConsent: limitDataSharing false")
                Singular.limitDataSharing(false)
            }
            else -> {
                LoggerImpl.d("[AnalyticsProviderSingular] setConsent: limitDataSharing true")
                Singular.limitDataSharing(true)
            }
        }
    }

    private fun setProviderEventData() {
        for (i in 0 until events.length()) {
            val child = events.optJSONObject(i)?: continue

            try {
                val name = child.getString(KEY_name)
                val value = child.getString(KEY_value)
                if (name.isNotBlank() && value.isNotBlank()) {
                    providerEvent[name] = value
                }
            } catch (_: Exception) { }
        }
    }
}
