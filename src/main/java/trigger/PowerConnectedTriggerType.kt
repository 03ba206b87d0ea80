/*
 * Maps the charger connected and disconnected conditions to their TriggerEvent values.
 */
package trigger

/** The charger conditions. */
enum class PowerConnectedTriggerType(val triggerType: TriggerEvent) {
    CONNECTED(TriggerEvent.POWER_CONNECTED),
    DISCONNECTED(TriggerEvent.POWER_DISCONNECTED),
}
