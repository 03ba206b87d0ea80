/*
 * Maps the cellular connected and disconnected conditions to their TriggerEvent values, one to
 * one.
 */
package trigger

/** The cellular connection conditions. */
enum class CellularConnectedTriggerType(val triggerType: TriggerEvent) {
    CONNECTED(TriggerEvent.CELLULAR_CONNECTED),
    DISCONNECTED(TriggerEvent.CELLULAR_DISCONNECTED),
}
