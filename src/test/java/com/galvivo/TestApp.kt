package com.galvivo

import android.app.Application
import androidx.startup.AppInitializer
import androidx.startup.InitializationProvider
import com.galvivo.analytics.AnalyticsModule
import com.galvivo.analytics.provider.AnalyticsProviderAdapter
import com.galvivo.module.HiveModuleManager
import org.junit.Assert.assertTrue
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLog

/**
 * Starts the library as Android starts an app: the manifest's startup provider runs the
 * initializers. androidx.startup keeps one AppInitializer a process, while Robolectric gives each
 * test a new application in the same process, so each start begins with a new one.
 */
fun startApp(): Application {
    // Clears the private field by reflection, so the next provider setup runs the initializers
    // again.
    AppInitializer::class.java.getDeclaredField("sInstance").apply { isAccessible = true }.set(null, null)
    // Installing the provider runs the initializers under this authority.
    Robolectric.setupContentProvider(InitializationProvider::class.java, "com.galvivo.androidx-startup")
    return RuntimeEnvironment.getApplication()
}

/**
 * The provider as the analytics core takes it: from the discovered module.
 */
fun singularProvider(): AnalyticsProviderAdapter =
    HiveModuleManager.modules.filterIsInstance<AnalyticsModule>().single().getProviderModuleInstance()

/**
 * What the Singular stand-in was given, in order.
 */
fun singularLog(): List<String> = ShadowLog.getLogsForTag("Singular").map { it.msg }

fun waitFor(condition: () -> Boolean) {
    // Gives up after 10 seconds, checking every 20 ms.
    val end = System.currentTimeMillis() + 10_000
    while (!condition() && System.currentTimeMillis() < end) {
        Thread.sleep(20)
    }
    // Checks once more, so a timeout fails the test instead of passing silently.
    assertTrue(condition())
}
