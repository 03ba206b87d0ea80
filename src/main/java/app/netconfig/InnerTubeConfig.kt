/*
 * Bundles the URL, key, client name, client version and user agent strings.
 */
package app.netconfig

data class InnerTubeConfig(
    val url: String,
    val key: String,
    val clientName: String,
    val clientVersion: String,
    val userAgent: String,
)
