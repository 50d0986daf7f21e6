/*
 * Collects an installation entry's fields, defaulting to null or zero; build throws
 * IllegalStateException unless setStatus was called before.
 */
package builder

import installation.InstallationEntry
import installation.RegistrationStatus

class InstallationEntryBuilder {
    @JvmField var fid: String? = null
    @JvmField var authToken: String? = null
    @JvmField var refreshToken: String? = null
    @JvmField var tokenCreationEpochInSecs = 0L
    @JvmField var expiresInSecs = 0L
    @JvmField var fisError: String? = null
    private var status: RegistrationStatus? = null

    fun setStatus(status: RegistrationStatus) {
        this.status = status
    }

    /**
     * Only the status is required; null fid, tokens or error pass through to the entry.
     */
    fun build(): InstallationEntry = InstallationEntry(
        fid, status ?: throw IllegalStateException("Missing required properties: registrationStatus"),
        authToken, refreshToken, tokenCreationEpochInSecs, expiresInSecs, fisError
    )
}
