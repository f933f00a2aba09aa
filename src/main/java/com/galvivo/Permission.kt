/*
 * Groups that the permission popup sorts each requested permission into.
 */
package com.galvivo

object Permission {
    enum class PermissionCategory {
        Contacts,
        Phone,
        Camera,
        Location,
        Storage,
        Microphone,
        Common,
        Other
    }
}
