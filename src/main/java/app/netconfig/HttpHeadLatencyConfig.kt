/*
 * Groups the list of HTTP HEAD latency endpoints into one immutable value.
 */
package app.netconfig

data class HttpHeadLatencyConfig(
    val endpointList: List<HttpHeadLatencyEndpoint>,
)
