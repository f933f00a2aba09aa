package com.galvivo.core

/**
 * LoggerImpl does not read logEnable and logs regardless.
 */
object Logger {
    /**
     * Whether third-party SDKs log too; read from the settings file.
     */
    var logEnable: Boolean = false
}
