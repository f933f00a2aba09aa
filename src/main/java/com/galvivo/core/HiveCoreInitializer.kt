package com.galvivo.core

import android.app.Application
import android.content.Context
import androidx.startup.Initializer
import com.galvivo.standalone.HiveLifecycle
import org.json.JSONObject

/**
 * The first initializer: keeps the application context, reads the library's settings file into
 * Configuration and follows the app's activities through HiveLifecycle.
 */
class HiveCoreInitializer : Initializer<HiveCoreInitializer> {
    override fun create(context: Context): HiveCoreInitializer {
        // The application context, so keeping it never holds on to an activity.
        initContext = context.applicationContext
        // A missing settings asset throws here, and start-up fails.
        val settings = initContext.assets.open(Configuration.SETTINGS_FILE).bufferedReader().use { it.readText() }
        Configuration.load(JSONObject(settings))
        (initContext as Application).registerActivityLifecycleCallbacks(HiveLifecycle)
        return this
    }

    /**
     * None: the other initializers depend on this one.
     */
    override fun dependencies(): List<Class<out Initializer<*>>> = emptyList()

    companion object {
        lateinit var initContext: Context
            private set
    }
}
