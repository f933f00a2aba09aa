package com.galvivo.base

import java.security.MessageDigest

/**
 * For SHA1 the result is 40 characters, because each byte is padded to two hex digits.
 */
object Crypto {
    /**
     * The digest of data as lowercase hex.
     */
    fun createHash(type: com.galvivo.core.Crypto.HashType, data: ByteArray): String =
        MessageDigest.getInstance(type.algorithm).digest(data).joinToString("") { "%02x".format(it) }
}
