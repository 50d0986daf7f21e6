/*
 * notifyInitialized calls onInitialized synchronously, on the calling thread.
 */
package ntp

/**
 * Tells [callback] how the NTP time initialization ended.
 */
class NtpInitHandler(@JvmField val callback: NtpCallback) {
    fun notifyInitialized() {
        callback.onInitialized()
    }
}
