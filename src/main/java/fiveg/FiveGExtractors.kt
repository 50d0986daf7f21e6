package fiveg

import com.raltatia.sdk.common.measurements.base.e_2
import com.raltatia.sdk.common.measurements.base.f
import device.DeviceSdk

class FiveGExtractors(
    @JvmField val fieldReader: f?,
    @JvmField val extractor: e_2?,
    @JvmField val deviceSdk: DeviceSdk?
)
