package model

/** Snapshot of one location fix. */
data class LocationInfo(
    val latitude: Double,
    val longitude: Double,
    val provider: String,
    val elapsedRealTimeMillis: Long,
    val receiveTime: Long,
    val utcTime: Long,
    val altitude: Double,
    val speed: Float,
    val bearing: Float,
    val accuracy: Float,
    val satelliteCount: Int,
    val isFromMockProvider: Boolean,
    val mslAltitudeMeters: Double?,
    val mslAltitudeAccuracyMeters: Float?,
    val altitudeAccuracyMeters: Float?
)
