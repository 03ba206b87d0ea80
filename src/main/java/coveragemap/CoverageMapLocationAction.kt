/*
 * Banner state for a granted location permission; isLocationEnabled is needsSettings negated.
 */
package coveragemap

import banner.ConsentStore

/**
 * Location banner with the permission given; needsSettings while location is still off.
 */
data class CoverageMapLocationAction(val needsSettings: Boolean) : ConsentStore() {
    val isLocationEnabled: Boolean get() = !needsSettings
}
