/*
 * Mutable holder: state starts at 0, and the three NR fields stay null until set.
 */
package model

class ServiceStateSnapshot {
    @JvmField var state = 0
    @JvmField var nrAvailability: Int? = null
    @JvmField var nrStatus: Int? = null
    @JvmField var nrFrequency: Int? = null
}
