package com.galvivo.core

import com.galvivo.core.configuration.HiveTheme
import org.json.JSONObject

/**
 * The library's settings, read from the settings file in the assets at start-up.
 */
object Configuration {
    internal const val SETTINGS_FILE = "hive_config.json"

    /**
     * Set by the app to replace the Singular key of the settings file; null unless set.
     */
    var singularKey: String? = null
    var serverId: String = ""
        private set
    var analyticsId: String = ""
        private set
    var hiveTheme: HiveTheme = HiveTheme.HiveLight
        private set
    /**
     * The address the concurrent-user heartbeat is posted to.
     */
    var analyticsServer: String = ""
    private var providers = JSONObject()

    internal fun load(settings: JSONObject) {
        // Every load replaces all earlier values, and a missing key falls back to its default.
        serverId = settings.optString("serverId", "")
        analyticsId = settings.optString("analyticsId", "")
        // A theme name outside HiveTheme makes valueOf throw, and the load stops there.
        hiveTheme = HiveTheme.valueOf(settings.optString("hiveTheme", HiveTheme.HiveLight.name))
        Logger.logEnable = settings.optBoolean("logEnable", false)
        analyticsServer = settings.optString("analyticsServer", "")
        // A missing providers object becomes empty, so getProviderJson returns {} for every name.
        providers = settings.optJSONObject("providers") ?: JSONObject()
    }

    /**
     * The config JSON of one analytics provider, empty when the settings have none.
     */
    fun getProviderJson(providerName: String): JSONObject = providers.optJSONObject(providerName) ?: JSONObject()
}
