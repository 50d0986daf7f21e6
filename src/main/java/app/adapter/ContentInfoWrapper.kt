/*
 * Prints as whatever its access object's toString returns.
 */
package app.adapter

/**
 * Received content (clip, source, flags) behind [access].
 */
class ContentInfoWrapper(@JvmField val access: ContentInfoAccess) {
    override fun toString(): String = access.toString()
}
