/*
 * One installation's id, registration status, tokens, token timing in seconds and error text; the
 * strings may be null.
 */
package installation

class InstallationEntry(
    @JvmField val fid: String?,
    @JvmField val status: RegistrationStatus,
    @JvmField val authToken: String?,
    @JvmField val refreshToken: String?,
    @JvmField val tokenCreationEpochInSecs: Long,
    @JvmField val expiresInSecs: Long,
    @JvmField val fisError: String?
)
