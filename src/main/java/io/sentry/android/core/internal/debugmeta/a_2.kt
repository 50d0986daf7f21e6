/*
 * c and r are open, untyped fields that are set from outside. d, c and e always throw: d an
 * IllegalBlockSizeException, and c and e a NoSuchAlgorithmException. Each message gives only a
 * length or byte count, never the content, so callers must be ready to catch these exceptions on
 * every call.
 */
package io.sentry.android.core.internal.debugmeta

import java.security.NoSuchAlgorithmException

import javax.crypto.IllegalBlockSizeException

/**
 * Merged class: the search card's view binding (c the clear image, r the search field), and the
 * cipher of the app's embedded secrets. The cipher is not written here: its methods throw.
 */
class a_2 {

    @JvmField
    var c: Any? = null

    @JvmField
    var r: Any? = null

    fun d(encrypted: String): String = throw IllegalBlockSizeException("No cipher for " + encrypted.length + " characters")

    companion object {
        @JvmStatic
        fun c(key: ByteArray, data: ByteArray): ByteArray = throw NoSuchAlgorithmException("No cipher to decrypt " + data.size + " bytes")

        @JvmStatic
        fun e(key: ByteArray, data: ByteArray): ByteArray = throw NoSuchAlgorithmException("No cipher to encrypt " + data.size + " bytes")
    }
}
