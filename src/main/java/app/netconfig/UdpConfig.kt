/*
 * Groups UDP test items with a send-offset flag and a completion method code.
 */
package app.netconfig

data class UdpConfig(
    val udpConfigItems: List<UdpConfigItem>,
    val packetSendingOffsetEnabled: Boolean,
    val testCompletionMethod: Int,
)
