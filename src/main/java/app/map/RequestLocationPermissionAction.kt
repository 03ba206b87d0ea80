package app.map

/**
 * Asks the map screen to request the location permission.
 */
object RequestLocationPermissionAction : MapAction()
