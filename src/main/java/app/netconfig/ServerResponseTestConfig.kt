/*
 * Groups the candidate test servers with packet size, count, timeout, delay and a default server
 * string.
 */
package app.netconfig

data class ServerResponseTestConfig(
    val testServers: ArrayList<ServerResponseTestServer>,
    val packetSizeBytes: Int,
    val packetCount: Int,
    val timeoutMs: Long,
    val packetDelayMs: Int,
    val testServerDefault: String
)
