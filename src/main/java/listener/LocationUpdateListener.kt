/*
 * One callback per new location, always given a non-null DeviceLocation.
 */
package listener

import data.DeviceLocation

/**
 * Told of every new device location.
 */
interface LocationUpdateListener {
    fun onLocationChanged(deviceLocation: DeviceLocation)
}
