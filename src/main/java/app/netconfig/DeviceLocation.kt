/*
 * Holds one location fix with its timestamps and decides whether it is usable: isFresh needs
 * non-zero coordinates from hasLocation and an age from getAgeMillis below the configured maximum,
 * with the clock picked by the config.
 */
package app.netconfig

import android.os.SystemClock
import traffic.DateTimeRepository

data class DeviceLocation(
    val latitude: Double = 0.0,
    val longitude: Double = 0.0,
    val provider: String = "saved",
    val elapsedRealTimeMillis: Long = -1,
    val receiveTime: Long = -1,
    val utcTime: Long = -1, //Reference: System.currentTimeMillis()
    val altitude: Double = 0.0,
    val speed: Float = 0.0f,
    val bearing: Float = 0.0f,
    val accuracy: Float = 0.0f,
    val satelliteCount: Int = 0,
    val isFromMockProvider: Boolean = false,
    val mslAltitudeMeters: Double? = null,
    val mslAltitudeAccuracyMeters: Float? = null,
    val altitudeAccuracyMeters: Float? = null,
) {
    fun hasLocation(): Boolean {
        // Coordinates of exactly 0.0, 0.0, the defaults, count as no location, so a fix at that
        // point reads as empty.
        return latitude != 0.0 || longitude != 0.0
    }

    // Age is measured against wall-clock time when the config selects 1, otherwise against elapsed realtime
    fun getAgeMillis(
        dateTimeRepository: DateTimeRepository,
        locationConfig: LocationConfig,
    ): Long {
        return if (locationConfig.ageClockType == 1) {
            System.currentTimeMillis() - utcTime
        } else {
            // Unset timestamps default to -1, so the age becomes the current clock value plus one,
            // a very large age.
            SystemClock.elapsedRealtime() - elapsedRealTimeMillis
        }
    }

    fun isFresh(
        dateTimeRepository: DateTimeRepository,
        locationConfig: LocationConfig,
    ): Boolean {
        // The comparison is strict: with maxAgeMs 60000, an age of 59999 is fresh but 60000 is
        // not.
        return hasLocation() && locationConfig.maxAgeMs > getAgeMillis(
            dateTimeRepository,
            locationConfig,
        )
    }
}
