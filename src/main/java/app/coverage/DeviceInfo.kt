/*
 * Bundles app and device identifiers that TileUrlBuilder adds to every tile URL it builds.
 */
package app.coverage

data class DeviceInfo(
        val versionCode: String,
        val deviceId: String,
        val deviceType: String,
        val apiLevel: Int
)
