/*
 * Holds the single scan-results condition and its same-named TriggerEvent.
 */
package trigger

/** The Wi-Fi scan condition: new scan results are available. */
enum class WifiScanTriggerType(val triggerType: TriggerEvent) {
    WIFI_SCAN_AVAILABLE(TriggerEvent.WIFI_SCAN_AVAILABLE),
}
