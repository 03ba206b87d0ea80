/*
 * Lookups match the constant's exact name, case included, so "LATENCY" finds LATENCY while
 * "latency" gives null; resolve just forwards to fromJobType. Each lookup scans all twenty-two
 * types in declaration order.
 */
package app.jobs.tasks

/**
 * The SDK jobs a task can run, by the names tasks and results carry.
 */
enum class SpeedTestType {
    DOWNLOAD_SPEED,
    UPLOAD_SPEED,
    LATENCY,
    TRACEROUTE,
    PACKET_LOSS,
    JITTER,
    LOAD_TEST,
    DNS_TEST,
    STEALTH_TEST,
    STABILITY_TEST,
    HTTP_METRICS,
    EMAIL,
    VOIP,
    DNS_LOOKUP,
    LOCATION,
    LTE_INFO,
    NETWORK_QUALITY,
    SEND_EMAIL,
    WEB_BROWSING,
    VOIP_ENHANCED,
    LATENCY_ENHANCED,
    SEND_RESULTS;

    companion object {
        /** The job type named exactly [name], or null for a name no job has. */
        @JvmStatic
        fun fromJobType(name: String): SpeedTestType? = values().firstOrNull { it.name == name }

        /** The job type a custom task's job name asks for, or null when none matches. */
        @JvmStatic
        fun resolve(jobName: String): SpeedTestType? = fromJobType(jobName)
    }
}
