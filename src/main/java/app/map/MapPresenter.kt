/*
 * Drives the results map screen by reading location permission, the system location setting and
 * the saved map filter into one mutable state object, then publishing it as UiState events.
 * subscribe must run before the rest. It rebuilds the state, makes this presenter the fused
 * provider's listener, asks for one fix and adds the settings listener that unsubscribe later
 * removes. Markers and header statistics are loaded in coroutines from the speed test repository,
 * while permission prompts and filter highlighting go out as actions.
 */
package app.map

import android.content.Context
import android.location.Location
import app.analytics.TimeRange
import app.callbacks.BasePresenter
import app.location.permission.PermissionChecker
import com.google.android.exoplayer2.y_2
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import dispatchers.DispatcherProvider
import lifecycle.ConnectionTextFormatter
import location.FusedLocationProvider
import location.LocationListener
import app.location.settings.LocationSettingsDataSource
import locationstate.LocationSettingsState
import app.filter.FilterType
import app.result.SpeedTextBinding
import preferences.PreferencesManager
import speedtest.ui.SpeedStatsQuery
import speedtest.ui.SpeedTestRepository

class MapPresenter(
    val permissionChecker: PermissionChecker,
    val locationRepository: FusedLocationProvider,
    private val locationSettingsDataSource: LocationSettingsDataSource,
    private val preferencesManager: PreferencesManager,
    private val speedtestResultPuller: SpeedTestRepository
) : BasePresenter<MapEvent, MapAction>(), LocationListener {

    /**
     * Lets refreshLocationState prompt for permission unasked only once; after that, only a true
     * requestPermission prompts.
     */
    private var firstRun = true

    /**
     * Changed in place by refreshState and onLocationChanged; UiState events wrap this same
     * object, so holders of earlier events see later changes. subscribe replaces it, dropping any
     * stored location.
     */
    var state =
        MapAndStatsUiState(selectedFilter = readSelectedFilter())

    /**
     * Cached setting, refreshed only by subscribe and refreshState; refreshLocationState relies on
     * this copy rather than asking again.
     */
    private var locationSettingsState = LocationSettingsState(false)
    /**
     * Kept in a field so unsubscribe removes the same instance that subscribe added.
     */
    private val locationCallback = y_2(this, 9)
    override fun onLocationChanged(location: Location?) {
        location.toString()
        // Null fixes are ignored; a real one is stored and the whole state is republished for the
        // view.
        location?.let {
            state.location = it
            sendEvent(UiState(state))
        }
    }

    override fun onLocationUnavailable() {
    }

    override fun unsubscribe() {
        // Stops fused updates registered with the provider's own callback, then detaches the
        // settings listener added in subscribe.
        locationRepository.fusedLocationClient.removeLocationUpdates(locationRepository.locationCallback)
        locationSettingsDataSource.removeListener(locationCallback)
    }

    override fun subscribe(context: Context) {
        locationSettingsState = LocationSettingsState(locationSettingsDataSource.isLocationEnabled())
        val permissionsGranted =  permissionChecker.hasLocationPermission()
        state =
            MapAndStatsUiState(
                locationPermissionsGranted =  permissionsGranted,
                locationEnabled = locationSettingsState.enabled,
                selectedFilter = readSelectedFilter()
            )
        sendEvent(UiState(state))
        // Set before the single fix is requested so its result reaches onLocationChanged.
        locationRepository.locationListener = this

        if (permissionsGranted) {
            locationRepository.requestSingleLocation()
        }

        ConnectionTextFormatter.scopeOf(this).launch {
            val headerStats = withContext(DispatcherProvider.background) {
                SpeedStatsQuery(speedtestResultPuller).perform()
            }
            sendEvent(UpdateHeaderStats(headerStats))
        }
        locationSettingsDataSource.addListener(locationCallback)
    }

    fun readSelectedFilter() : FilterType = FilterType.getSelectedFilterFromValue(
                PreferencesManager.getPreferences().getInt("pref_map_filter", FilterType.ALL.value)
            )

    /**
     * Updates the fields in place without emitting; callers that need the view changed send
     * UiState themselves.
     */
    fun refreshState() {
        locationSettingsState = LocationSettingsState(locationSettingsDataSource.isLocationEnabled())
        state.locationPermissionsGranted =  permissionChecker.hasLocationPermission()
        state.locationEnabled = locationSettingsState.enabled
        state.selectedFilter = readSelectedFilter()
    }

    fun refreshLocationState(requestPermission: Boolean) {
        val permissionsGranted =  permissionChecker.hasLocationPermission()
        if (permissionsGranted) {
            if (locationSettingsState.enabled) {
                locationRepository.startLocationUpdates()
            }
        } else {
            // Example: on the first call without permission, firstRun is true, so the prompt goes
            // out and firstRun becomes false; a second call with requestPermission false then does
            // nothing.
            if (firstRun || requestPermission) {
                firstRun = false
                sendAction(RequestLocationPermissionAction)
            }
        }
    }

    fun loadMarkersForFilter() {
        // The filter is reread from preferences, not from state, so onFilterSelected must persist
        // it before calling this.
        when (readSelectedFilter()) {
            FilterType.ALL -> ConnectionTextFormatter.scopeOf(this).launch {
                // The lower bound is now minus the all-time range length; results from then on
                // become markers.
                val allResults = speedtestResultPuller.getResultsFromTime(System.currentTimeMillis() - TimeRange.ALL_TIME.lengthMillis)
                sendEvent(UpdateMarkers(allResults))
            }
            FilterType.BEST -> ConnectionTextFormatter.scopeOf(this).launch {
                val bestResult = speedtestResultPuller.getBestResult()
                // listOfNotNull turns a missing result into an empty list, so the map shows no
                // markers.
                sendEvent(UpdateMarkers(listOfNotNull(bestResult)))
            }
            FilterType.WORST -> ConnectionTextFormatter.scopeOf(this).launch {
                val worstResult = speedtestResultPuller.getWorstResult()
                sendEvent(UpdateMarkers(listOfNotNull(worstResult)))
            }
            else -> {/* noop */}
        }
    }

    /** Reads the permission (and location settings) into the state; the view publishes it. */
    fun checkLocationPermission() {
        refreshState()
    }

    /** Keeps the chosen filter in pref_map_filter, marks it and shows its markers. */
    fun onFilterSelected(filter: SpeedTextBinding) {
        // apply updates the in-memory preferences at once, so the reread in loadMarkersForFilter
        // sees the new filter before the disk write ends.
        PreferencesManager.getPreferences().edit().putInt("pref_map_filter", filter.filterType.value).apply()
        state.selectedFilter = filter.filterType
        sendAction(UpdateFilterSelected(filter))
        loadMarkersForFilter()
    }

    fun requestLocationPermission() {
        sendAction(RequestLocationPermissionAction)
    }

    /** Without permission asks for it; otherwise asks for a fix, which moves the camera when it comes. */
    fun onLocationButtonClicked() {
        // Refreshing first catches a permission revoked outside the app since the last check.
        refreshState()
        if (!state.locationPermissionsGranted) {
            sendAction(RequestLocationPermissionAction)
            return
        }
        sendEvent(UiState(state))
        locationRepository.startLocationUpdates()
    }

    /** Granting reloads: the overlays go, the location is asked for and the markers come back. */
    fun onPermissionsGranted(permissions: List<String>) {
        refreshState()
        sendEvent(UiState(state))
        locationRepository.startLocationUpdates()
        loadMarkersForFilter()
    }

    fun onPermissionsDenied(permissions: List<String>) {
        refreshState()
        sendEvent(UiState(state))
    }

    /** Recomputes the header statistics off the main thread. */
    fun loadHeaderStats() {
        ConnectionTextFormatter.scopeOf(this).launch {
            val headerStats = withContext(DispatcherProvider.background) {
                SpeedStatsQuery(speedtestResultPuller).perform()
            }
            sendEvent(UpdateHeaderStats(headerStats))
        }
    }
}
