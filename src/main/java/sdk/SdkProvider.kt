/*
 * Keeps the first Application passed in and hands out new parser and config objects. A config made
 * before initialize reports disabled, and one made after reports enabled.
 */
package sdk

import android.app.Application

/**
 * Sets up the SDK's components for the application once; its config is enabled from then on.
 */
class SdkProvider {

    /**
     * Volatile, so config sees the stored application without taking the lock.
     */
    @Volatile
    private var application: Application? = null

    @Synchronized
    fun initialize(application: Application) {
        // The first call wins; later calls with another application are ignored.
        if (this.application == null) {
            this.application = application
        }
    }

    fun credentialsParser(): CredentialsParser = CredentialsParser()

    /**
     * Each call takes a fresh snapshot, so a config built before initialize stays disabled.
     */
    fun config(): ProviderConfig = ProviderConfig(application != null)
}
