/*
 * Hash algorithms, each holding the name that MessageDigest looks it up by.
 */
package com.galvivo.core

object Crypto {
    enum class HashType(val algorithm: String) {
        SHA1("SHA-1")
    }
}
