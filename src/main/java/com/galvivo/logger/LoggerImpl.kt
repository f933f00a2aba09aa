/*
 * A thin wrapper over android.util.Log for debug and warning output. The one-argument forms log
 * under the shared tag Hive.
 */
package com.galvivo.logger

import android.util.Log

object LoggerImpl {
    private const val TAG = "Hive"

    fun d(message: String) = d(TAG, message)

    fun d(tag: String, message: String) {
        Log.d(tag, message)
    }

    fun w(message: String) = w(TAG, message)

    fun w(tag: String, message: String) {
        Log.w(tag, message)
    }
}
