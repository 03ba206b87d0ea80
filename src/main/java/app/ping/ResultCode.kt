/*
 * value, not the ordinal, is stored; CONNECTION_CHANGED is 6, though its ordinal is 5.
 */
package app.ping

/** Status codes of the ICMP ping and traceroute, stored with the result as value. */
enum class ResultCode(val value: Int) {
    COMPLETED(0),
    ERROR(1),
    TIMEOUT(2),
    DNS_ERROR(3),
    TRACEROUTE_TTL_EXCEEDED(4),
    CONNECTION_CHANGED(6),
}
