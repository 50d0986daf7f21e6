/*
 * print has no arguments and an empty body, so calling it has no effect.
 */
package device

/**
 * Debug output of decoded secrets; release builds print nothing.
 */
object DebugLog {
    @JvmStatic fun print() {}
}
