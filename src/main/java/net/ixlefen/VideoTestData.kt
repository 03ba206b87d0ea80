package net.ixlefen

/**
 * What one headless video test measured: times in ms (-1 when it did not happen), the clip and
 * the address it was played from.
 */
data class VideoTestData(
    val timeToFirstFrame: Long,
    val bufferingTime: Long,
    val bufferingCount: Int,
    val videoUrl: String,
    val platform: CdnProvider,
    val ipAddress: String,
    val host: String,
    val testDuration: Long,
)
