/*
 * Checks that the startup initializers alone load the settings file and register exactly one
 * analytics module. That module is the Singular one, its provider is the shared
 * AnalyticsProviderSingular object, and its version map names both the library module and the
 * vendor SDK.
 */
package com.galvivo

import com.galvivo.analytics.AnalyticsModule
import com.galvivo.analytics.provider.singular.AnalyticsProviderSingular
import com.galvivo.core.Configuration
import com.galvivo.module.HiveModuleManager
import com.galvivo.module.interfaces.analytics.ProviderSingular
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class StartupTest {
    @Test
    fun startupDiscoversTheSingularModuleWithItsNames() {
        startApp()

        // The serverId that the initializer read from the settings file in the assets.
        assertEquals("GLOBAL-1", Configuration.serverId)
        val module = HiveModuleManager.modules.filterIsInstance<AnalyticsModule>().single()
        assertTrue(module is ProviderSingular)
        assertSame(AnalyticsProviderSingular, module.getProviderModuleInstance())
        assertEquals(
            mapOf("hive-analytics-provider-singular" to "24.1.0", "com.singular.sdk:singular_sdk" to "12.5.4"),
            module.getVersionInfo()
        )
    }
}
