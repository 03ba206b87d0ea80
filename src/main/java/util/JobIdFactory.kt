/*
 * Builds VideoTestData from a SpeedTestResult, turning null strings into empty ones, converting
 * latency with toInt and choosing the CdnProvider from serverHost rather than serverName.
 */
package util

import net.ixlefen.CdnProvider
import net.ixlefen.SpeedTestResult
import net.ixlefen.VideoTestData

/**
 * If latency is fractional, toInt truncates toward zero, so 12.9 becomes 12.
 */
object JobIdFactory {
    /**
     * The video test data the SDK's remote player sends (VideoTestBinderStub 2 and 4), field by
     * field in parcel order: three counts, four names (the second the platform's), the duration.
     */
    @JvmStatic
    fun toVideoTestData(result: SpeedTestResult): VideoTestData = VideoTestData(
        result.downloadSpeed, result.uploadSpeed, result.latency.toInt(), result.serverName ?: "",
        CdnProvider.Companion.fromName(result.serverHost ?: ""), result.serverLocation ?: "",
        result.ispName ?: "", result.timestamp
    )
}
