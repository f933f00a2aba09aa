package com.galvivo.ui

import com.galvivo.core.HiveCoreInitializer

object Resource {
    /**
     * The app's string of that name, or null when it has none.
     */
    fun getString(name: String): String? {
        val context = HiveCoreInitializer.initContext
        val id = context.resources.getIdentifier(name, "string", context.packageName)
        // getIdentifier returns 0 when the app has no string of that name.
        return if (id == 0) null else context.getString(id)
    }
}
