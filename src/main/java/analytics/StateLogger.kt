/*
 * Implementations get the saved Bundle, which may be null, through logState.
 */
package analytics

import android.os.Bundle

/** Logs a saved state for crash reports. */
interface StateLogger {
    fun logState(bundle: Bundle?)
}
