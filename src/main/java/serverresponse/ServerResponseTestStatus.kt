/*
 * Lists the outcomes a UDP server-response test can end in, each with a fixed integer code.
 */
package serverresponse

/** Status codes of the UDP server-response test, stored with its result as value. */
enum class ServerResponseTestStatus(val value: Int) {
    COMPLETED(0),
    ERROR(1),
    TIMEOUT(2),
    DNS_ERROR(3),
    SOCKET_OPEN_FAILURE(4),
    SEND_PACKET_ERROR(5),
    CONNECTION_CHANGED(6),
}
