/*
 * SDK_INT holds the device's API level, read once when the object is first used.
 */
package mediautil

import android.os.Build

object Platform {
    @JvmField
    val SDK_INT = Build.VERSION.SDK_INT
}
