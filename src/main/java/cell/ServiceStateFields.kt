/*
 * All fields are untyped and start null, so readers cast them and handle null.
 */
package cell

/**
 * The 5G readers of a service-state mapper and the NR values of its last mapping.
 */
class ServiceStateFields {
    @JvmField var extractor: Any? = null
    @JvmField var deviceSdk: Any? = null
    @JvmField var fieldReader: Any? = null
    @JvmField var nrStatus: Any? = null
    @JvmField var nrAvailability: Any? = null
    @JvmField var nrFrequency: Any? = null
}
