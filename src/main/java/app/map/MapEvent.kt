package app.map

/**
 * What the map presenter posts for the map screen to render.
 */
sealed class MapEvent
