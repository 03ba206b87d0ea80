/*
 * Maps three Wi-Fi conditions to events; SSID_EQ maps to WIFI_CONNECTED_TO_SSID and
 * IS_NOT_CONNECTED to WIFI_DISCONNECTED, names that differ from the entries.
 */
package trigger

/** The Wi-Fi conditions of WifiConnectedTrigger and the events that name them. */
enum class WifiTriggerType(val triggerType: TriggerEvent) {
    IS_CONNECTED(TriggerEvent.WIFI_CONNECTED),
    SSID_EQ(TriggerEvent.WIFI_CONNECTED_TO_SSID),
    IS_NOT_CONNECTED(TriggerEvent.WIFI_DISCONNECTED),
}
