package app.datausage

/** A task's data-use limits: bytes it may use on mobile and on Wi-Fi within one limit period. */
data class DataUsageLimits(
    val mobileLimit: Long,
    val wifiLimit: Long,
    val limitPeriod: DataUsageLimitsDefaults,
)
