/*
 * Maps the two battery conditions to their TriggerEvent values, one to one.
 */
package trigger

/** The battery conditions: OK above 15 percent, LOW at or below it. */
enum class BatteryTriggerType(val triggerType: TriggerEvent) {
    OK(TriggerEvent.BATTERY_OK),
    LOW(TriggerEvent.BATTERY_LOW),
}
