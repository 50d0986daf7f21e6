package data

import config.RemoteConfig
import time.DateTimeRepository

/**
 * A device location; time is its wall-clock time in milliseconds, 0 while there is none.
 */
class DeviceLocation(val latitude: Double = 0.0, val longitude: Double = 0.0, val time: Long = 0L) {

    /**
     * Valid when there is a location and it is younger than the config's maximum age.
     */
    fun isValid(dateTimeRepository: DateTimeRepository, locationConfig: RemoteConfig.LocationConfig): Boolean =
        time > 0L && dateTimeRepository.now() - time < locationConfig.maxAgeMs
}
