/*
 * Gets device location from the fused location client and hands it to one listener. A start first
 * reads the cached last location, then requests a single high-accuracy update delivered on the
 * main looper to the shared callback, which a stop removes again. Each path checks permission
 * itself and reports onPermissionDenied instead when permission is missing.
 */
package location

import android.location.Location
import android.os.Looper
import app.location.permission.PermissionChecker
import callback.LocationCallback
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationRequest

class FusedLocationProvider(val fusedLocationClient: FusedLocationProviderClient,
                            private val permissionChecker: PermissionChecker) {

    /**
     * While this is null, fixes and permission denials are dropped.
     */
    var listener: LocationListener? = null

    val locationCallback: LocationCallback = LocationCallback(this, 2)

    fun startLocationUpdates() {
        // This call checks permission too, so without permission the listener hears
        // onPermissionDenied twice.
        fetchLastLocation()
        if (permissionChecker.hasLocationPermission()) {
            val locationRequest = LocationRequest()
            locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY)
            // The request ends after the first fix.
            locationRequest.setNumUpdates(1)
            fusedLocationClient.requestLocationUpdates(
                locationRequest,
                locationCallback,
                Looper.getMainLooper()
            )
        } else {
            listener?.onPermissionDenied()
        }
    }

    fun setUpListener(listener: LocationListener) {
        this.listener = listener
    }

    fun stopLocationUpdates() {
        // This must be the same callback instance that was passed to requestLocationUpdates.
        fusedLocationClient.removeLocationUpdates(locationCallback)
    }

    fun fetchLastLocation() {
        if (permissionChecker.hasLocationPermission()) {
            val task = fusedLocationClient.lastLocation
            // A null cached location produces no listener call.
            task.b { location: Location? ->
                location?.let { listener?.onLocationChanged(it) }
            }
        } else {
            listener?.onPermissionDenied()
        }
    }

    /** The same listener under the name the results map uses. */
    var locationListener: LocationListener?
        get() = listener
        set(value) {
            listener = value
        }

    /** One fix: the cached location first, then one fresh fix. */
    fun requestSingleLocation() = startLocationUpdates()

    /** Asked once the map is ready to show the fix. */
    fun startLocationUpdatesWait() = startLocationUpdates()
}
