/*
 * Maps the connected and disconnected states of any network to same-named TriggerEvent values.
 */
package trigger

/** The any-network connection conditions. */
enum class NetworkConnectedTriggerType(val triggerType: TriggerEvent) {
    CONNECTED(TriggerEvent.NETWORK_CONNECTED),
    DISCONNECTED(TriggerEvent.NETWORK_DISCONNECTED),
}
