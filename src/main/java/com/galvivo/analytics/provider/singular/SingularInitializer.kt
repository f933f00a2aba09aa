/*
 * Runs as an androidx.startup Initializer after HiveCoreInitializer and HiveInitializer. It
 * registers itself with HiveModuleManager and hands out AnalyticsProviderSingular as this module's
 * analytics provider. It also reports the fixed module and SDK version strings.
 */
package com.galvivo.analytics.provider.singular

import android.content.Context
import androidx.startup.Initializer
import com.galvivo.analytics.AnalyticsModule
import com.galvivo.analytics.provider.AnalyticsProviderAdapter
import com.galvivo.base.HiveInitializer
import com.galvivo.core.HiveCoreInitializer
import com.galvivo.module.HiveModuleManager
import com.galvivo.module.ModuleCheckName
import com.galvivo.module.interfaces.analytics.ProviderSingular
import java.util.HashMap

class SingularInitializer : Initializer<SingularInitializer>, ProviderSingular, AnalyticsModule {
    override fun create(context: Context): SingularInitializer {
        HiveModuleManager.discover(this)
        // Referencing the object forces its initialization during startup, before any caller asks
        // for the provider.
        AnalyticsProviderSingular
        return this
    }

    override fun dependencies(): List<Class<out Initializer<*>>> {
        return listOf(
            HiveCoreInitializer::class.java,
            HiveInitializer::class.java
        )
    }

    override fun getProviderModuleInstance(): AnalyticsProviderAdapter {
        return AnalyticsProviderSingular
    }

    override fun getVersionInfo(): MutableMap<String, String> = HashMap<String, String>().also {
        it[ModuleCheckName.Hive_Analytics_Singular] = "24.1.0"
        try {
            it[ModuleCheckName.Singular_Sdk] = "12.5.4"
        }catch (_:Throwable){}
    }
}
