/*
 * One named UDP test's ports, packet count and sizes, target send rate in kbps, echo factor and
 * URL.
 */
package app.netconfig

data class UdpConfigItem(
    val echoFactor: Int,
    val localPort: Int,
    val numberPacketsToSend: Int,
    val packetHeaderSizeBytes: Int,
    val payloadLengthBytes: Int,
    val remotePort: Int,
    val targetSendRateKbps: Int,
    val testName: String,
    val url: String,
)
