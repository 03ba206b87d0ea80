package app.map

/**
 * One-shot actions the map presenter asks the map screen to carry out.
 */
sealed class MapAction
