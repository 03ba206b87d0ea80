package configs

/** Coverage tab settings from remote config: zoom levels, whether 5G can be filtered, rank zooms. */
data class CoverageConfig(
    val zoom: Int,
    val minZoom: Int,
    val maxZoom: Int,
    val networkTypeFilter: Boolean,
    val networkRankMinZoom: Int,
    val networkRankMaxZoom: Int
)
