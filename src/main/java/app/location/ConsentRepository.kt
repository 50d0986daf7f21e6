/*
 * Answers whether GDPR consent was given by reading one stored boolean flag.
 */
package app.location

import io.sentry.internal.debugmeta.c_2

class ConsentRepository(private val keyValueRepository: c_2, kind: Int) {

    fun hasGdprConsent(): Boolean =
        keyValueRepository.getBoolean("gdpr_consent_given")

}
