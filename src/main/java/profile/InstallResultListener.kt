/*
 * Receives the result code and optional details of a baseline profile install.
 */
package profile

import java.io.Serializable

/** Told the outcome of a baseline profile install. */
interface InstallResultListener {
    fun logInstallResult(resultCode: Int, details: Serializable?)
}
