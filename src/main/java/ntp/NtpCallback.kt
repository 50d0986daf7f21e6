/*
 * Two outcomes of NTP setup: success, or a resolution error whose IOException may be null.
 */
package ntp

import java.io.IOException

interface NtpCallback {
    fun onInitialized()

    fun onUtcTimestampResolutionError(error: IOException?)
}
