package location

import app.netconfig.DeviceLocation
import repository.LocationRepository

/** A LocationRepository holding the last location it was given. */
class LocationSnapshot(@Volatile override var lastLocation: DeviceLocation? = null) : LocationRepository
