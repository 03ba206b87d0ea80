package location

import android.location.Location
import android.os.Looper
import app.location.permission.PermissionChecker
import callback.LocationCallback
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationRequest

class FusedLocationProvider(private val fusedLocationClient: FusedLocationProviderClient,
                            private val permissionChecker: PermissionChecker) {

    var listener: LocationListener? = null

    private val locationCallback: LocationCallback = LocationCallback(this, 2)

    /**
     * Sends the cached location first, then asks for one high-accuracy fix on the main looper.
     */
    fun startLocationUpdates() {
        fetchLastLocation()
        if (permissionChecker.hasLocationPermission()) {
            val locationRequest = LocationRequest()
            locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY)
            locationRequest.setNumUpdates(1)
            fusedLocationClient.requestLocationUpdates(
                locationRequest,
                locationCallback,
                Looper.getMainLooper()
            )
        } else {
            // Without permission no request is made and the listener is told instead.
            listener?.onPermissionDenied()
        }
    }

    fun setUpListener(listener: LocationListener) {
        this.listener = listener
    }

    fun stopLocationUpdates() {
        fusedLocationClient.removeLocationUpdates(locationCallback)
    }

    fun fetchLastLocation() {
        if (permissionChecker.hasLocationPermission()) {
            val task = fusedLocationClient.lastLocation
            // A null last location is ignored rather than reported.
            task.b { location: Location? ->
                location?.let { listener?.onLocationChanged(it) }
            }
        } else {
            listener?.onPermissionDenied()
        }
    }
}
