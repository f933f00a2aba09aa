package com.galvivo

import analytics.server.AnalyticsServer
import android.app.Activity
import androidx.startup.InitializationProvider
import com.galvivo.analytics.AnalyticsModule
import com.galvivo.core.Configuration
import com.galvivo.module.HiveModuleManager
import com.galvivo.standalone.HiveLifecycle
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLog
import java.util.concurrent.TimeUnit

/**
 * The README's example, not part of the test run: does the host app's part under Robolectric and
 * prints what the library does.
 */
@RunWith(RobolectricTestRunner::class)
class HostExample {
    @Test
    fun run() {
        // Sends Log output to stdout so the library's logs are printed.
        ShadowLog.stream = System.out
        // Android installs the manifest's startup provider when the app starts; Robolectric doesn't.
        Robolectric.setupContentProvider(InitializationProvider::class.java, "com.galvivo.androidx-startup")

        val server = AnalyticsServer()
        // Points the heartbeat at the local server instead of the address in the settings file.
        Configuration.analyticsServer = server.url
        // What sign-in would set.
        HiveLifecycle.account.vid = "example-vid"
        HiveLifecycle.account.uid = "example-uid"

        // The app comes to the foreground: the first heartbeat goes out at once.
        Robolectric.buildActivity(Activity::class.java).setup()
        // Waits up to 10 seconds and prints null if nothing arrived.
        println("heartbeat the server received: ${server.heartbeats.poll(10, TimeUnit.SECONDS)}")

        // The analytics core's part: the provider from the discovered module, enabled by its init.
        val module = HiveModuleManager.modules.filterIsInstance<AnalyticsModule>().single()
        println("module: ${module.getVersionInfo()}")
        val provider = module.getProviderModuleInstance()
        // As the core does it: isEnable follows the result of init.
        provider.isEnable = provider.init(null, Configuration.analyticsId, null)
        provider.sendEvent("login")
        server.stop()
    }
}
