/*
 * Declares the location trigger source and decides LOCATION_HAS_IMPROVED by the age of the newest
 * last-known fix across enabled providers.
 */
package datasource

import android.location.LocationManager
import taskmodel.Task
import trigger.TriggerCategory
import trigger.TriggerDataSource
import trigger.TriggerEvent

/**
 * The device's last location fix: it has improved for a task while a fix younger than
 * [maxAgeMillis] is known.
 */
class LocationDataSource(
    private val locationManager: LocationManager,
    private val maxAgeMillis: Long,
) : TriggerDataSource() {
    override val category: TriggerCategory = TriggerCategory.LOCATION_TRIGGER
    override val triggerTypes: List<TriggerEvent> = listOf(TriggerEvent.LOCATION_HAS_IMPROVED, TriggerEvent.LOCATION_EXPIRED)

    fun isImproved(task: Task): Boolean {
        val newest = try {
            // Only enabled providers are asked; the newest fix time wins, or null when none has a
            // fix.
            locationManager.getProviders(true).mapNotNull { locationManager.getLastKnownLocation(it) }.maxOfOrNull { it.time }
        } catch (e: SecurityException) {
            null
        }
        // With maxAgeMillis 60000, a fix 30000 ms old gives true and one 90000 ms old gives false.
        return newest != null && System.currentTimeMillis() - newest <= maxAgeMillis
    }
}
