/*
 * Describes a map query: a latitude/longitude bounding box, a zoom level, and lists of network
 * types and IDs.
 */
package app.coverage

data class NetworkQueryParams(
    val maxLat: Double,
    val maxLng: Double,
    val minLat: Double,
    val minLng: Double,
    val zoom: Float,
    val networkTypes: List<Any?>,
    val networkIds: List<Any?>
)
