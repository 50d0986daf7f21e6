/*
 * Calls ServiceState's public no-argument getters by name through reflection, so a getter this
 * platform lacks gives null instead of an error; a getter that exists must return an int or null.
 */
package com.raltatia.sdk.common.measurements.base

import android.telephony.ServiceState

/**
 * Reads 5G values from a ServiceState's own (hidden) getters; null where the platform lacks them.
 */
class ServiceStateNrGetters {
    fun nrState(serviceState: ServiceState): Int? = read(serviceState, "getNrState")

    fun nrFrequencyRange(serviceState: ServiceState): Int? = read(serviceState, "getNrFrequencyRange")

    private fun read(serviceState: ServiceState, getter: String): Int? = try {
        ServiceState::class.java.getMethod(getter).invoke(serviceState) as Int?
    } catch (e: ReflectiveOperationException) {
        null
    }
}
