/*
 * Lists the connectivity events that the stabiliser can settle.
 */
package network

/** What the network event stabiliser is told. */
enum class ConnectivityEvent {
    CONNECTIVITY_CHANGE_UPDATED,
}
