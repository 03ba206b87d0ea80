/*
 * Collects speed test tuning values: durations split by background, foreground and foreground
 * Wi-Fi, download and upload threads, thresholds and timeouts, ping count and timings, and
 * chunking method and size per provider, plus a nested TestConfig.
 */
package app.netconfig

data class SpeedTestConfig(
    val downloadDurationBg: Int,
    val downloadDurationFg: Int,
    val downloadDurationFgWifi: Int,
    val uploadDurationFgWifi: Int,
    val downloadThreads: Int,
    val downloadThresholdInKilobytes: Long,
    val downloadTimeout: Int,
    val numPings: Int,
    val pingMaxDuration: Int,
    val pingTimeout: Int,
    val pingWaitTime: Long,
    val uploadDurationBg: Int,
    val uploadDurationFg: Int,
    val uploadThreads: Int,
    val uploadThresholdInKilobytes: Long,
    val uploadTimeout: Int,
    val cloudfrontChunkingMethod: Int,
    val cloudfrontChunkSize: Int,
    val cloudflareChunkingMethod: Int,
    val cloudflareChunkSize: Int,
    val testConfig: TestConfig
)
