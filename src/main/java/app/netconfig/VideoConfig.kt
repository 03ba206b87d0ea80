package app.netconfig

/**
 * The video test's config: the clips to choose from (by probability) and how long each test
 * plays, in ms.
 */
data class VideoConfig(
    val tests: List<VideoConfigItem>,
    val testLength: Long,
)
