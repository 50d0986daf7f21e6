/*
 * Compares a stored API level against fixed thresholds. The level defaults to the running
 * device's, but any value may be passed, so DeviceSdk(30).isAtLeastS() is false and isAtLeastR()
 * is true.
 */
package device

import android.os.Build

/**
 * The device's Android release, and the features that depend on it.
 */
class DeviceSdk(@JvmField val sdkInt: Int = Build.VERSION.SDK_INT) {
    fun isAtLeastM(): Boolean = sdkInt >= 23

    /**
     * Uses the same threshold as isAtLeastM.
     */
    fun isApi23OrAbove(): Boolean = sdkInt >= 23

    fun isAtLeastN(): Boolean = sdkInt >= 24

    fun isAtLeastP(): Boolean = sdkInt >= 28

    fun isAtLeastQ(): Boolean = sdkInt >= 29

    fun isAtLeastR(): Boolean = sdkInt >= 30

    fun isAtLeastS(): Boolean = sdkInt >= 31

    fun isAtLeastV(): Boolean = sdkInt >= 35

    // ServiceState's NR getters exist from Android 10.
    fun supportsNrFields(): Boolean = sdkInt >= 29

    // Thread traffic tags are applied from Android 8, where untagged sockets are reported.
    fun supportsTrafficTagging(): Boolean = sdkInt >= 26
}
