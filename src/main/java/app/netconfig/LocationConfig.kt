package app.netconfig

/** Location settings of the SDK config: which clock ages a location (1 = wall clock) and its maximum age. */
data class LocationConfig(
    val ageClockType: Int = 0,
    val maxAgeMs: Long = 0L,
)
