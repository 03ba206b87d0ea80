/*
 * Maps the screen on and off conditions to same-named TriggerEvent values.
 */
package trigger

/** The screen conditions. */
enum class ScreenStateTriggerType(val triggerType: TriggerEvent) {
    SCREEN_ON(TriggerEvent.SCREEN_ON),
    SCREEN_OFF(TriggerEvent.SCREEN_OFF),
}
