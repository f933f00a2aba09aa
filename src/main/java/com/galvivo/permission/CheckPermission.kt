/*
 * Lists the permissions that the manifest declares but that are not yet granted. It reads the
 * application context kept by HiveCoreInitializer, so it works only after that initializer has
 * run.
 */
package com.galvivo.permission

import android.content.pm.PackageManager
import androidx.core.content.ContextCompat
import com.galvivo.core.HiveCoreInitializer

internal object CheckPermission {
    /**
     * The permissions the app requests in its manifest and has not been granted.
     */
    val shouldShowRationalePermissions: List<String>
        get() {
            val context = HiveCoreInitializer.initContext
            // A manifest without uses-permission entries gives null here, which becomes an empty
            // list.
            val requested = context.packageManager
                .getPackageInfo(context.packageName, PackageManager.GET_PERMISSIONS)
                .requestedPermissions ?: return emptyList()
            return requested.filter {
                ContextCompat.checkSelfPermission(context, it) != PackageManager.PERMISSION_GRANTED
            }
        }
}
