/*
 * Holds the NR getters, the ServiceState text parser and a DeviceSdk, any of which may be null.
 */
package fiveg

import com.raltatia.sdk.common.measurements.base.ServiceStateTextParser
import com.raltatia.sdk.common.measurements.base.ServiceStateNrGetters
import device.DeviceSdk

class FiveGExtractors(
    @JvmField val fieldReader: ServiceStateNrGetters?,
    @JvmField val extractor: ServiceStateTextParser?,
    @JvmField val deviceSdk: DeviceSdk?
)
