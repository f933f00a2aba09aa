package com.galvivo.base

import android.content.Context
import androidx.startup.Initializer
import com.galvivo.core.HiveCoreInitializer

/**
 * Starts the base module after the core: opens the stored properties.
 */
class HiveInitializer : Initializer<HiveInitializer> {
    override fun create(context: Context): HiveInitializer {
        Property.INSTANCE.load(context)
        return this
    }

    /**
     * Runs after HiveCoreInitializer, so the application context and settings exist first.
     */
    override fun dependencies(): List<Class<out Initializer<*>>> = listOf(HiveCoreInitializer::class.java)
}
