/*
 * Only onLocationChanged must be implemented, and it may receive null. The other two methods
 * default to doing nothing.
 */
package location

import android.location.Location

/** Receives what FusedLocationProvider finds: a fix, no fix, or no permission to look. */
interface LocationListener {
    fun onLocationChanged(location: Location?)

    fun onLocationUnavailable() {}

    fun onPermissionDenied() {}
}
