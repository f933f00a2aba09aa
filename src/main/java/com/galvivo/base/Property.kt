package com.galvivo.base

import android.content.Context
import android.content.SharedPreferences

/**
 * Values the modules store for each other, such as the push registration id, kept in the app's
 * shared preferences.
 */
class Property private constructor() {
    /**
     * Null until load runs. Until then every read returns its default.
     */
    private var preferences: SharedPreferences? = null

    internal fun load(context: Context) {
        preferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE)
    }

    /**
     * A missing key and a stored null both give defaultValue.
     */
    fun getValue(key: String, defaultValue: String): String =
        preferences?.getString(key, null) ?: defaultValue

    companion object {
        const val PREFERENCES_NAME = "hive_property"

        @JvmField
        val INSTANCE = Property()
    }
}
