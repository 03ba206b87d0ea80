/*
 * Copies the passive provider's last known fix into the key-value store. The earlier entry stays
 * when there is no service, no permission or no fix.
 */
package repository

import android.content.Context
import android.location.LocationManager
import java.util.concurrent.Executor

/** The device's last known location, kept under "key_last_location" as "latitude,longitude,time". */
class LocationCache(private val context: Context, val locationStore: KeyValueRepository, val executor: Executor) {
    /** The passive provider's last fix, if the app may read it; nothing is stored without one. */
    fun refresh() {
        val manager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager? ?: return
        // Without location permission this call throws SecurityException, which is handled here as
        // having no fix.
        val location = try {
            manager.getLastKnownLocation(LocationManager.PASSIVE_PROVIDER)
        } catch (e: SecurityException) {
            null
        } ?: return
        locationStore.putString("key_last_location", "${location.latitude},${location.longitude},${location.time}")
    }
}
