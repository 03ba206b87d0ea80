package location

/** The location fix recorded with a device connection. */
class LocationCoreResult
