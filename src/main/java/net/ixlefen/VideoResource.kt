package net.ixlefen

/**
 * The clip one video test plays: its url, how long it plays (ms) and the platform it comes from.
 */
data class VideoResource(
    val url: String?,
    val testLength: Long,
    val platform: CdnProvider,
)
