/*
 * Mutable holder with public, nullable fields: t starts as UTF-8, and the two repositories start
 * null unless the second constructor sets them.
 */
package okhttp3

import config.ConfigRepository
import time.DateTimeRepository

/**
 * Shared values (R8-merged): t is the charset that secrets are re-encoded with; as the location
 * validator, it holds the config repository and the date-time repository.
 */
class q_2 {
    /**
     * Typed Any?, so readers must cast it back to a Charset before use.
     */
    @JvmField var t: Any? = Charsets.UTF_8

    @JvmField var configRepository: ConfigRepository? = null

    @JvmField var dateTimeRepository: DateTimeRepository? = null

    constructor()

    constructor(configRepository: ConfigRepository, dateTimeRepository: DateTimeRepository) {
        this.configRepository = configRepository
        this.dateTimeRepository = dateTimeRepository
    }
}
