/*
 * Gives the device's current time as the library's timestamp source.
 */
package com.galvivo.core

import java.util.Date

object HiveTime {
    fun getHiveTimeTimestamp(): Date = Date()
}
