/*
 * Banner state when background location is also asked; isLocationEnabled negates needsSettings.
 */
package coveragemap

import banner.ConsentStore

/**
 * Location banner that also asks for background location; needsSettings while location is still off.
 */
data class SpeedTestState(val needsSettings: Boolean) : ConsentStore() {
    val isLocationEnabled: Boolean get() = !needsSettings
}
