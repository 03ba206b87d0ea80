/*
 * Gives read access to the last device location, which may be null.
 */
package repository

import app.netconfig.DeviceLocation

/** Where the device was last seen, for picking the nearest test server. */
interface LocationRepository {
    val lastLocation: DeviceLocation?
}
