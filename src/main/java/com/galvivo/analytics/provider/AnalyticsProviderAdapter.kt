package com.galvivo.analytics.provider

import android.content.Context
import android.content.Intent
import com.galvivo.Analytics
import com.galvivo.core.Configuration
import org.json.JSONObject

/**
 * The part of an analytics provider that the analytics core calls. The core sets isEnable from
 * the result of init.
 */
abstract class AnalyticsProviderAdapter(val providerType: AnalyticsProviderType) {
    /**
     * The name is the key of this provider's entry under providers in the settings.
     */
    enum class AnalyticsProviderType {
        SINGULAR
    }

    /**
     * The provider's entry in the settings file.
     */
    val providerJsonObject: JSONObject
        get() = Configuration.getProviderJson(providerType.name)

    /**
     * Event names of the app mapped to the provider's event names.
     */
    val providerEvent = HashMap<String, String>()
    /**
     * The Singular tests show that events, revenue, user id and consent calls do nothing while
     * this is false.
     */
    var isEnable = false

    /**
     * Returns whether the provider started. It is false when the settings entry has no id.
     */
    abstract fun init(did: String?, analyticsId: String?, onCreateIntent: Intent?): Boolean

    abstract fun sendEvent(eventName: String)

    abstract fun onReferrerReceive(context: Context, intent: Intent)

    abstract fun sendRevenueEvent(eventName: String, analyticsRevenue: Analytics.AnalyticsRevenue)

    abstract fun sendAdRevenueEvent(analyticsAdRevenue: Analytics.AnalyticsAdRevenue)

    abstract fun trackUnder13()

    abstract fun setCustomUserId(userId: String?)

    abstract fun setConsent(settings: Map<String, String>)
}
