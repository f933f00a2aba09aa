/*
 * Stand-in for Singular's SDK (an ad-measurement service that no package registry serves): only
 * the calls this library makes, each logging what it was given under the tag "Singular".
 */
package com.singular.sdk

import android.content.Context
import android.util.Log
import org.json.JSONObject

object Singular {
    internal const val TAG = "Singular"

    /**
     * Only logs; the real init starts the SDK.
     */
    fun init(context: Context, config: SingularConfig) {
        Log.i(TAG, "init ${context.packageName} apiKey=${config.apiKey} secret=${config.secret} logging=${config.enableLogging}")
    }

    fun setFCMDeviceToken(token: String) {
        Log.i(TAG, "setFCMDeviceToken $token")
    }

    fun event(name: String) {
        Log.i(TAG, "event $name")
    }

    fun revenue(params: JSONObject) {
        Log.i(TAG, "revenue $params")
    }

    fun adRevenue(data: SingularAdData) {
        Log.i(TAG, "adRevenue $data")
    }

    fun trackingUnder13() {
        Log.i(TAG, "trackingUnder13")
    }

    fun setCustomUserId(userId: String) {
        Log.i(TAG, "setCustomUserId $userId")
    }

    fun unsetCustomUserId() {
        Log.i(TAG, "unsetCustomUserId")
    }

    fun limitDataSharing(limit: Boolean) {
        Log.i(TAG, "limitDataSharing $limit")
    }
}
