/*
 * Holds traceroute settings: endpoints, hop limit, repeat count and response-wait bounds.
 */
package app.netconfig

data class TracerouteConfig(
    val endpoints: List<TracerouteEndpoint>,
    val maxHops: Int,
    val sendRequestNumberTimes: Int,
    val minWaitResponseMs: Long,
    val maxWaitResponseMs: Long
)
