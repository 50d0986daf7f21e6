package okhttp3

/**
 * Shared values (R8-merged): t is the charset that secrets are re-encoded with; as the location
 * validator, r is the config repository (io.sentry.Z0_2) and c the date-time repository (i_2).
 */
class q_2 {
    @JvmField var t: Any? = Charsets.UTF_8

    @JvmField var r: Any? = null

    @JvmField var c: Any? = null

    constructor()

    constructor(configRepository: io.sentry.Z0_2, dateTimeRepository: io.sentry.hints.i_2) {
        r = configRepository
        c = dateTimeRepository
    }
}
