/*
 * Uses Base64 with NO_WRAP in both directions, so encoded text has no line breaks and
 * decode(encode(b)) returns the same bytes.
 */
package encoding

import android.util.Base64

/**
 * Base64 text for binary secrets; the alphabet has no "&", which separates the parts.
 */
object ByteEncoding {
    @JvmStatic fun decode(text: String): ByteArray = Base64.decode(text, Base64.NO_WRAP)

    @JvmStatic fun encode(bytes: ByteArray): String = Base64.encodeToString(bytes, Base64.NO_WRAP)
}
