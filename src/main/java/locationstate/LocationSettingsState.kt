package locationstate

/** Whether a location fix is still being waited for. */
data class LocationSettingsState(val locationLoading: Boolean)
