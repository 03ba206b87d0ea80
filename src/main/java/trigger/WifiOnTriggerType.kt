/*
 * Maps the Wi-Fi radio on and off conditions to their TriggerEvent values.
 */
package trigger

/** The Wi-Fi radio conditions. */
enum class WifiOnTriggerType(val triggerType: TriggerEvent) {
    ON(TriggerEvent.WIFI_ON),
    OFF(TriggerEvent.WIFI_OFF),
}
