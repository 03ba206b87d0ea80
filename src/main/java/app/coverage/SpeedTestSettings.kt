package app.coverage

/** One coverage-map tile's coordinates, as the tile provider is asked for them. */
data class SpeedTestSettings(val x: Int, val y: Int, val zoom: Int)
