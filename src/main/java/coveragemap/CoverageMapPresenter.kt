/*
 * Drives the coverage map screen. It keeps one mutable UI state and one filter settings object,
 * changes them in place and pushes them to the view as transitions through postState, while
 * one-off requests go through postAction. start must run first: it builds the state, registers the
 * location and settings listeners, and puts the "All" entry into the operator list that
 * applyFilters and loadOperators rely on. computeLocationState turns the permission and the system
 * location status into the banner, and also stores the enabled flag that refreshLocation reads
 * later. Operators load in a coroutine, cities come from a raw resource cached in the city
 * repository, and onStop removes the listeners.
 */
package coveragemap

import android.content.Context
import android.location.Location
import app.callbacks.BasePresenter
import app.location.permission.PermissionChecker
import app.network2.NetworkContext
import app.network2.OperatorNetworkParser
import app.remoteconfig.FirebaseConfigRepository
import app.coverage.CoverageMapFilterSettings
import app.coverage.NetworkTypeFormatter
import com.google.android.exoplayer2.y_2
import location.FusedLocationProvider
import location.LocationListener
import meteor.test.and.grade.internet.connection.speed.R
import meteor.test.and.grade.internet.connection.speed.feature.coveragemap.domain.OperatorNetwork
import app.location.settings.LocationSettingsDataSource
import banner.ConsentStore
import app.speedtest.mapping.Converter
import locationstate.LocationSettingsState
import app.coverage.City
import dispatchers.DispatcherProvider
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import lifecycle.ConnectionTextFormatter
import presentation.CoverageMapAction
import presentation.FilterWarning

class CoverageMapPresenter(
    val permissionChecker: PermissionChecker,
    private val locationRepository: FusedLocationProvider,
    private val cityRepository: NetworkContext,
    private val selectedNetworkTypeMapper: Converter<*, *>,
    private val networkTypeRequestMapper: Converter<*, *>,
    private val networksRepository: OperatorNetworkParser,
    private val locationSettingsDataSource: LocationSettingsDataSource,
    firebaseConfig: FirebaseConfigRepository,
) : BasePresenter<CoverageMapTransition, CoverageMapUiState>(), LocationListener {

    /**
     * The first entry is the "All" entry with id 0, added by start. loadOperators keeps it first
     * and replaces everything after it.
     */
    private val operatorNetworks = ArrayList<OperatorNetwork>()

    private var hasLocation = false

    /**
     * Fallback name for the selected operator; start replaces this default with the all_operator
     * string.
     */
    private var selectedNetworkName = "All"
    private var firstRun = true

    /**
     * Whatever its field name, locationLoading holds whether system location is enabled, as set by
     * computeLocationState. It is false until that method runs with permission granted.
     */
    private var progress = LocationSettingsState(locationLoading = false)

    /**
     * One object is shared by reference with state.filterSettings and the filterSettings getter,
     * so in-place edits in applyFilters show in all three. Whether 5G starts selected comes from
     * the remote coverage config.
     */
    private val preferencesModel = CoverageMapFilterSettings(
        is2g3gSelected = true,
        is4gSelected = true,
        is5gSelected = firebaseConfig.getCoverageConfig().networkTypeFilter,
        isColorBlindMap = false,
        selectedNetworkId = 0,
        selectedNetworkName = "",
        selectedNetworkTypeDisplay = "",
    )

    /**
     * Replaced once in start; after that the other methods change it in place and post it again
     * wrapped in a new UiState.
     */
    private var state = CoverageMapUiState()

    override fun onLocationChanged(location: Location?) {
        // A null location is ignored; otherwise the location is stored on the shared state and the
        // whole state is posted again.
        location?.let {
            state.location = it
            postState(UiState(state))
        }
    }

    private val locationCallback = y_2(this, 8)

    override fun start(context: Context) {
        selectedNetworkName = context.getString(R.string.all_operator)

        val locationPermission = permissionChecker.hasLocationPermission()
        // computeLocationState runs here, so progress already holds the settings flag before
        // refreshLocation first reads it.
        state = CoverageMapUiState(
            locationBannerState = computeLocationState(),
            filterSettings = preferencesModel
        )
        postState(UiState(state))

        // The presenter is registered as the listener before the last known location is requested,
        // and that request is made only when permission is granted.
        locationRepository.setUpListener(this)
        if (locationPermission) {
            locationRepository.fetchLastLocation()
        }

        locationSettingsDataSource.addListener(locationCallback)

        val allNetwork = OperatorNetwork(
            name = selectedNetworkName,
            networkId = 0,
        )
        // Id 0 matches the default selectedNetworkId. The entry must exist before loadOperators
        // runs, because it reads operatorNetworks.first().
        operatorNetworks.add(allNetwork)

        // This first applyFilters call knows only "All"; loadOperators calls it again once the
        // server list has arrived.
        applyFilters()
        loadOperators()
    }

    fun refreshLocation() {
        // Without permission the view is only asked to request it; nothing else happens.
        if (!permissionChecker.hasLocationPermission()) {
            postAction(CoverageMapActionKind.requestLocationPermission)
            return
        }

        // Uses the flag from the last computeLocationState. With location enabled, updates start;
        // otherwise the current state is just posted again.
        if (progress.locationLoading) {
            locationRepository.startLocationUpdates()
        } else {
            postState(UiState(state))
        }
    }

    fun refreshState() {
        // The banner is recomputed first so progress is current before refreshLocation reads it.
        val locationState = computeLocationState()
        state.locationBannerState = locationState
        postState(UiState(state))
        refreshLocation()
    }

    /** The location banner alone: on return to the tab or after a permission answer nothing is asked again. */
    fun refreshBanner() {
        state.locationBannerState = computeLocationState()
        postState(UiState(state))
    }

    fun applyFilters() {
        // The cast requires the injected mapper to be a NetworkTypeFormatter whose result is a
        // String; that result becomes the display text for the type checkboxes.
        val selected = (selectedNetworkTypeMapper as NetworkTypeFormatter).convert(preferencesModel) as String
        // Example: selectedNetworkId 0 finds the "All" entry, while an id not in the list gives
        // null and the name falls back to selectedNetworkName.
        val networkName = operatorNetworks
            .firstOrNull { it.networkId == preferencesModel.selectedNetworkId }

        preferencesModel.selectedNetworkTypeDisplay = selected
        preferencesModel.selectedNetworkName = networkName?.name ?: selectedNetworkName

        state.filterSettings = preferencesModel

        // Posts the same mutable settings object, not a copy.
        postState(UpdateFilterSelected(preferencesModel))
    }

    override fun onResume() {
    }

    fun computeLocationState(): ConsentStore {
        val hasLocation = permissionChecker.hasLocationPermission()

        if (!hasLocation) {
            // Without permission the banner is notDetermined and progress keeps its previous
            // value.
            return OnVideoTestListenerProxy.notDetermined
        }

        // The settings flag is read from the system here (it was never reassigned); settings are
        // needed while location is off.
        progress = LocationSettingsState(locationSettingsDataSource.isLocationEnabled())
        val needsSettings = !progress.locationLoading
        val shouldAskBackgroundLocation = permissionChecker.shouldAskBackgroundLocationPermission()
        // Example: with permission granted, location off and the background prompt needed, the
        // result is SpeedTestState(true); with location on and no prompt needed, it is
        // CoverageMapLocationAction(false).
        return if (shouldAskBackgroundLocation)
            SpeedTestState(needsSettings)
        else CoverageMapLocationAction(needsSettings)
    }

    override fun onStop() {
        // Stops location updates and removes the settings listener that start added.
        locationRepository.stopLocationUpdates()
        locationSettingsDataSource.removeListener(locationCallback)
    }

    /** The cities the search offers, once loaded. */
    val cityList = ArrayList<City>()

    /** The filters the map and the filter dialog share. */
    val filterSettings: CoverageMapFilterSettings get() = preferencesModel

    /** Whether the filter dialog is open. */
    var isExpanded = false

    /** Hands a control's request to the view; closing the filters also clears [isExpanded]. */
    fun handleAction(action: Any) {
        if (action == CoverageMapAction.CLOSE_FILTERS) {
            isExpanded = false
        }
        postAction(action)
    }

    fun showWarning(warning: FilterWarning) {
        postAction(warning)
    }

    fun onRetry() {
        loadOperators()
    }

    /** Asks the server for the operators; "All" stays first, a failure lets the view offer a retry. */
    fun loadOperators() {
        // Runs on the presenter's scope. Only the repository call moves to the background
        // dispatcher, so the list edits and posts below run back on the launching context.
        ConnectionTextFormatter.scopeOf(this).launch {
            val networks = try {
                withContext(DispatcherProvider.background) { networksRepository.getOperatorNetworks() }
            } catch (e: Exception) {
                null
            }
            if (networks == null) {
                postState(OperatorNetworksFailed)
                return@launch
            }
            // "All" is kept and the rest replaced, so repeated loads and retries don't pile up
            // duplicates. first() throws if start never added the entry.
            val all = operatorNetworks.first()
            operatorNetworks.clear()
            operatorNetworks.add(all)
            operatorNetworks.addAll(networks)
            // A copy is posted so later clear and add calls don't change the list the view holds.
            postState(UpdateOperatorNetworks(ArrayList(operatorNetworks)))
            // Resolves the selected operator's name again now that the server entries exist.
            applyFilters()
        }
    }

    /** Reads the city list once (the city repository keeps it) and hands it to the search. */
    fun loadCities() {
        // The file is parsed only while the repository cache is empty; later calls reuse the
        // cache.
        if (cityRepository.cache.isEmpty()) {
            cityRepository.context.resources.openRawResource(R.raw.cities).bufferedReader().useLines { lines ->
                lines.filter { it.isNotBlank() && !it.startsWith("#") }.forEach { line ->
                    val f = line.split(";")
                    cityRepository.cache.add(City(f[0], f[1], f[2], f[3], f[4].toDouble(), f[5].toDouble()))
                }
            }
        }
        // cityList is refilled from the cache, and this same instance is the one posted.
        cityList.clear()
        cityRepository.cache.forEach { cityList.add(it as City) }
        postState(UpdateCitiesList(cityList))
    }

    fun onCitySelected(city: City) {
        // Only forwards the choice to the view as a transition.
        postState(CitySelectedState(city))
    }
}
