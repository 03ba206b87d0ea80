package locationstate

/** Whether a location fix is still being waited for. */
data class LocationSettingsState(val locationLoading: Boolean) {
    /** The results map reads the same flag as whether location is on. */
    val enabled: Boolean get() = locationLoading
}
