package com.galvivo.analytics

import com.galvivo.analytics.provider.AnalyticsProviderAdapter

/**
 * An analytics provider module, as the analytics core finds it among the discovered modules.
 */
interface AnalyticsModule {
    fun getProviderModuleInstance(): AnalyticsProviderAdapter

    /**
     * Artifact names mapped to their versions, such as the provider module and its SDK.
     */
    fun getVersionInfo(): MutableMap<String, String>
}
