/*
 * Pairs an endpoint with an IP address and a flag to force that address.
 */
package app.netconfig

data class TracerouteEndpoint(
    val endpoint: String,
    val ipAddress: String,
    val forceUseIpAddress: Boolean,
)
