/*
 * Declares the location-settings trigger source, with mandatory and optional variants of enabled
 * and disabled. It reads the system switch through settings.enabled.
 */
package datasource

import android.location.LocationManager
import trigger.TriggerCategory
import trigger.TriggerDataSource
import trigger.TriggerEvent

/** Whether location is switched on in the system settings; its receiver calls evaluate() on changes. */
class LocationSettingsDataSource(locationManager: LocationManager) : TriggerDataSource() {
    override val category: TriggerCategory = TriggerCategory.LOCATION_SETTINGS_TRIGGER
    override val triggerTypes: List<TriggerEvent> = listOf(
        TriggerEvent.LOCATION_ENABLED_MANDATORY, TriggerEvent.LOCATION_ENABLED_OPTIONAL,
        TriggerEvent.LOCATION_DISABLED_OPTIONAL, TriggerEvent.LOCATION_DISABLED_MANDATORY
    )

    val settings = Settings(locationManager)

    class Settings(private val locationManager: LocationManager) {
        // A getter, so each access asks LocationManager anew and wraps the answer in a fresh
        // Enabled.
        val enabled: Enabled
            get() = Enabled(locationManager.isLocationEnabled)
    }

    class Enabled(val locationEnabled: Boolean)
}
