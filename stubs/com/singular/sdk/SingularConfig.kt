/*
 * Stand-in for Singular's SDK configuration: the credentials and the logging switch.
 */
package com.singular.sdk

class SingularConfig(val apiKey: String, val secret: String) {
    var enableLogging = false
}
