/*
 * Drives the Singular provider through AnalyticsProviderAdapter and reads what reached the SDK
 * from log lines under the Singular tag. Each test starts the app, stores an FCM token where
 * Property finds it, and enables the provider with init's result, as the analytics core does. The
 * tests cover init and the event map taken from the settings, the isEnable check on sends, the
 * revenue parameters with their SHA-1 hash, user id, consent, under-13 tracking and the install
 * referrer.
 */
package com.galvivo.analytics

import android.app.Application
import android.content.Context
import android.content.Intent
import com.galvivo.Analytics
import com.galvivo.analytics.provider.AnalyticsProviderAdapter
import com.galvivo.base.Property
import com.galvivo.core.Configuration
import com.galvivo.singularLog
import com.galvivo.singularProvider
import com.galvivo.standalone.HiveLifecycle
import com.galvivo.startApp
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class SingularProviderTest {
    private lateinit var app: Application
    private lateinit var provider: AnalyticsProviderAdapter

    @Before
    fun initProvider() {
        app = startApp()
        // commit writes synchronously, so the token is in place before init reads it.
        app.getSharedPreferences(Property.PREFERENCES_NAME, Context.MODE_PRIVATE).edit()
            .putString("push.regid_fcm", "fcm-token").commit()
        provider = singularProvider()
        // The same order the core uses: init's result becomes isEnable.
        provider.isEnable = provider.init(null, Configuration.analyticsId, null)
    }

    @Test
    fun initReadsTheSettingsAndHandsOnTheFcmToken() {
        assertTrue(provider.isEnable)
        assertEquals(
            listOf(
                "init com.galvivo apiKey=galvivo_sample_id secret=galvivo_sample_key logging=true",
                "setFCMDeviceToken fcm-token"
            ),
            singularLog()
        )
        assertEquals(
            mapOf("login" to "sng_login", "tutorial_complete" to "sng_tutorial_complete", "level_up" to "sng_level_up"),
            provider.providerEvent
        )
    }

    @Test
    fun onlyMappedEventsAreSentWhileEnabled() {
        // Drops the init lines so that only this test's calls are compared.
        ShadowLog.clear()
        provider.sendEvent("level_up")
        // An event without a mapping in providerEvent is dropped rather than sent under its own
        // name.
        provider.sendEvent("unmapped")
        // Once the provider is disabled, even a mapped event sends nothing.
        provider.isEnable = false
        provider.sendEvent("login")
        assertEquals(listOf("event sng_level_up"), singularLog())
    }

    @Test
    fun revenueCarriesItsValuesAndHash() {
        // This vid goes into both pvid and the hash.
        HiveLifecycle.account.vid = "vid-7"
        val revenue = Analytics.AnalyticsRevenue("gem_100", "GPA.1", "100 Gems", "USD", 0.99, 0.99, 1)
        val adRevenue = Analytics.AnalyticsAdRevenue("AdMob", "unit-1", "rewarded", "shop", "USD", 0.02)
        ShadowLog.clear()
        provider.sendRevenueEvent("purchase", revenue)
        provider.sendAdRevenueEvent(adRevenue)
        provider.isEnable = false
        provider.sendRevenueEvent("purchase", revenue)
        provider.sendAdRevenueEvent(adRevenue)

        val log = singularLog()
        assertEquals(2, log.size)
        // The revenue line carries its parameters as a JSON object after the prefix.
        val params = JSONObject(log[0].removePrefix("revenue "))
        // SHA-1 of "google" + server id + transaction id + product id + vid + analytics id.
        assertEquals("6ca6ca1be0b6509412007d47317c56172914c7bb", params.getString("hashsha1"))
        // Each key is checked against its source value. r is revenue 0.99, pp is priceDouble 0.99
        // and pq is itemCount 1.
        assertEquals(
            listOf("USD", 0.99, "GPA.1", "100 Gems", "Inapp_Item", 1, 0.99, "google", "GLOBAL-1", "gem_100", "vid-7", "com.galvivo.sample"),
            listOf("pcc", "r", "pk", "pn", "pc", "pq", "pp", "market", "server", "psku", "pvid", "haid").map(params::get)
        )
        assertEquals("adRevenue platform=AdMob currency=USD revenue=0.02 unit=unit-1 type=rewarded placement=shop", log[1])
    }

    @Test
    fun userIdConsentAndUnder13() {
        ShadowLog.clear()
        provider.setCustomUserId("player-1")
        // A blank id unsets the user id instead of sending spaces.
        provider.setCustomUserId(" ")
        provider.setConsent(mapOf("ad_personalization" to "granted"))
        // A denied ad_personalization limits data sharing, and a granted one lifts the limit.
        provider.setConsent(mapOf("ad_personalization" to "denied"))
        provider.isEnable = false
        provider.setCustomUserId("player-2")
        provider.setConsent(mapOf("ad_personalization" to "granted"))
        // trackUnder13 still reaches the SDK after isEnable is false, unlike the other calls.
        provider.trackUnder13()
        assertEquals(
            listOf("setCustomUserId player-1", "unsetCustomUserId", "limitDataSharing false", "limitDataSharing true", "trackingUnder13"),
            singularLog()
        )
    }

    @Test
    fun referrerReachesTheInstallReceiver() {
        // The referrer intent is passed on with its action and its referrer extra.
        provider.onReferrerReceive(app, Intent("com.android.vending.INSTALL_REFERRER").putExtra("referrer", "utm_source=store"))
        assertEquals("installReferrer com.android.vending.INSTALL_REFERRER utm_source=store", singularLog().last())
    }
}
