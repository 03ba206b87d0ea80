/*
 * The fragment creates its own MapView, forwards the lifecycle calls to it and requests the map
 * asynchronously. Until the map field is set, camera moves and the tile overlay are skipped.
 * Presenter states reach render, which updates visibility, the filter texts, the city adapter and
 * the camera; one-off actions reach handleAction. Clicks and animation ends go through listener
 * classes that take this fragment and a mode number. Everything tied to the view is dropped in
 * onDestroyView, so each new view starts from what the presenter posts.
 */
package app.coveragemap.ui

import android.Manifest
import android.app.Dialog
import android.location.Location
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.RadioButton
import app.callbacks.BaseMvpFragment
import app.callbacks.StatusCallback
import app.coverage.CoverageMapFilterSettings
import app.di2.CoverageTileProvider
import app.interfaces.ActivityHost
import app.location.permission.PermissionChecker
import app.remoteconfig.FirebaseConfigRepository
import cities.CityListFilter
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.MapView
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.TileOverlay
import com.google.android.gms.maps.model.TileOverlayOptions
import coveragemap.CitySelectedState
import coveragemap.CoverageMapActionKind
import coveragemap.CoverageMapLocationAction
import coveragemap.CoverageMapPresenter
import coveragemap.CoverageMapTransition
import coveragemap.CoverageMapUiState
import coveragemap.OnVideoTestListenerProxy
import coveragemap.OperatorNetworksFailed
import coveragemap.SpeedTestState
import coveragemap.UiState
import coveragemap.UpdateCitiesList
import coveragemap.UpdateFilterSelected
import coveragemap.UpdateOperatorNetworks
import maps.GoogleMapManager
import meteor.test.and.grade.internet.connection.speed.R
import meteor.test.and.grade.internet.connection.speed.feature.coveragemap.domain.OperatorNetwork
import presentation.CoverageMapAction
import presentation.FilterWarning
import presentation.OpenOperators

/**
 * The coverage tab: a map with the coverage tiles of the chosen operator and network types, the
 * status card with the filters and the retry, the city search and the location prompts.
 */
class CardController : BaseMvpFragment<CoverageMapPresenter, CoverageMapTransition, Any>(),
    GoogleMap.OnCameraIdleListener,
    StatusCallback {

    /**
     * Non-null only from onCreateView to onDestroyView; render and handleAction return early
     * outside that span.
     */
    var binding: CoverageMapBinding? = null
    /**
     * Set while the filters dialog shows its current content and cleared on dismiss, so operator
     * updates and the warning only touch an open dialog.
     */
    var networkFilterDialogBinding: NetworkFilterDialogBinding? = null
    lateinit var filtersDialog: Dialog

    @JvmField
    var map: GoogleMap? = null
    var defaultZoom = DEFAULT_ZOOM
    private var mapView: MapView? = null
    /**
     * Added once, on the first idle camera. Clearing its cache makes the visible tiles load again
     * with the new filters.
     */
    private var tileOverlay: TileOverlay? = null
    /**
     * The last operator list the presenter sent. It stays empty until then, so a dialog opened
     * earlier shows no operators.
     */
    private var operatorNetworks: List<OperatorNetwork> = emptyList()
    /**
     * Kept so onCameraIdle can move the reference point of the adapter currently in use; it is
     * replaced with every new city list.
     */
    private var cityAdapter: CitySearchAdapter? = null
    /** The fix the camera went to last: a re-render of it leaves the camera where the user moved it. */
    private var shownLocation: Location? = null

    /** The rounded card whose corners b_2 kind 19 sets to half its height; this screen sets none. */
    var cardRef: CardRef? = null

    class CardRef(@JvmField val holder: Any?)

    /**
     * The three dependencies are built on first .value by LazyInitializer kinds 0, 1 and 2.
     * SYNCHRONIZED runs each initializer once even if threads race.
     */
    @Suppress("UNCHECKED_CAST")
    val permissionChecker = lazy(LazyThreadSafetyMode.SYNCHRONIZED, LazyInitializer(this, 0)) as Lazy<PermissionChecker>

    @Suppress("UNCHECKED_CAST")
    val configRepository = lazy(LazyThreadSafetyMode.SYNCHRONIZED, LazyInitializer(this, 1)) as Lazy<FirebaseConfigRepository>

    @Suppress("UNCHECKED_CAST")
    val tileProvider = lazy(LazyThreadSafetyMode.SYNCHRONIZED, LazyInitializer(this, 2)) as Lazy<CoverageTileProvider>

    private val presenterLazy = lazy(LazyThreadSafetyMode.NONE, PresenterProvider(this, PresenterFactory(this, 0), 0))

    override val presenter: CoverageMapPresenter get() = presenterLazy.value as CoverageMapPresenter

    override val layoutId: Int = R.layout.fragment_coverage_map

    /**
     * The MapView receives the saved state through onCreate before it joins the container. From
     * then on, this fragment must forward each lifecycle call to it, as MapView requires.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val layout = CoverageMapBinding.bind(inflater.inflate(layoutId, container, false))
        binding = layout
        mapView = MapView(requireContext()).also { mapView ->
            mapView.onCreate(savedInstanceState)
            layout.mapContainer.addView(mapView)
        }
        return layout.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val layout = binding!!
        layout.locationSearchButton.setOnClickListener(ClickListener(this, 1))
        layout.closeSearchButton.setOnClickListener(ClickListener(this, 8))
        layout.statusHolder.operatorsButton.setOnClickListener(ClickListener(this, 2))
        layout.statusHolder.closeCardButton.setOnClickListener(ClickListener(this, 3))
        layout.statusHolder.retryButton.setOnClickListener(ClickListener(this, 0))
        layout.statusHolder.card.setOnClickListener(ClickListener(this, 9))
        layout.locationPermissionMapImage.setOnClickListener(ClickListener(this, 4))
        layout.backgroundLocationPermissionView.dismissButton.setOnClickListener(ClickListener(this, 5))
        layout.backgroundLocationPermissionView.allowButton.setOnClickListener { requestLocationPermission() }
        layout.locateMeButton.setOnClickListener { locateMe() }
        // Returning false leaves the action unconsumed, so the editor's default handling still
        // runs.
        layout.citySearchView.setOnEditorActionListener { textView, actionId, keyEvent ->
            EditorActionListener(textView, actionId, keyEvent)
            false
        }
        // Only City items reach the presenter; other items are ignored.
        layout.citySearchView.onItemClickListener = AdapterView.OnItemClickListener { parent, _, position, _ ->
            (parent.getItemAtPosition(position) as? app.coverage.City)?.let { presenter.onCitySelected(it) }
        }

        filtersDialog = Dialog(requireContext())
        // Every dismissal (back key, outside tap or CLOSE_FILTERS) drops the dialog binding. The
        // presenter hears of it only while isExpanded is still true.
        filtersDialog.setOnDismissListener {
            networkFilterDialogBinding = null
            if (presenter.isExpanded) {
                presenter.handleAction(CoverageMapAction.CLOSE_FILTERS)
            }
        }

        // The map request goes out before the presenter starts; render copes with states that
        // arrive before the map does.
        mapView?.getMapAsync(MapReadyCallback(this, 0))
        presenter.start(requireContext())
        (context as? ActivityHost)?.onFragmentAttached(this)
    }

    override fun onStart() {
        super.onStart()
        mapView?.onStart()
    }

    override fun onResume() {
        super.onResume()
        mapView?.onResume()
        presenter.refreshBanner()
    }

    override fun onPause() {
        mapView?.onPause()
        super.onPause()
    }

    override fun onStop() {
        mapView?.onStop()
        super.onStop()
    }

    override fun onLowMemory() {
        super.onLowMemory()
        mapView?.onLowMemory()
    }

    override fun onDestroyView() {
        // presenter.onStop runs first. The dialog is then dismissed, which also clears the dialog
        // binding through its dismiss listener.
        presenter.onStop()
        if (filtersDialog.isShowing) {
            filtersDialog.dismiss()
        }
        tileOverlay?.remove()
        tileOverlay = null
        map = null
        // Reset so the next view's first location moves its new camera.
        shownLocation = null
        mapView?.onDestroy()
        mapView = null
        binding = null
        // super detaches the presenter view last; until then a state can still reach render, which
        // returns early on the cleared binding.
        super.onDestroyView()
    }

    override fun render(viewState: CoverageMapTransition) {
        val layout = binding ?: return
        when (viewState) {
            is UiState -> renderState(viewState.state)
            is UpdateFilterSelected -> {
                showFilters(viewState.filterSettings)
                // The provider takes the new filters first, then the cache is cleared so tiles
                // reload with them. Before the overlay exists, only the provider changes.
                tileProvider.value.coverageMapFilterSettings = viewState.filterSettings
                tileOverlay?.clearTileCache()
            }
            is UpdateOperatorNetworks -> {
                operatorNetworks = viewState.networks
                // A successful list hides the error and, if the dialog is open, rebuilds its radio
                // buttons.
                layout.statusHolder.errorHolder.visibility = View.GONE
                networkFilterDialogBinding?.let { fillOperators(it, presenter.filterSettings) }
            }
            is OperatorNetworksFailed -> {
                // A failure shows the card again, even if the user closed it, together with its
                // error part.
                layout.statusHolder.card.visibility = View.VISIBLE
                layout.statusHolder.errorHolder.visibility = View.VISIBLE
            }
            is UpdateCitiesList -> {
                // Each list gets a new adapter whose filter works on a copy of the list. Its
                // reference point is the camera target, or the default location before the map
                // exists.
                val adapter = CitySearchAdapter(requireContext(), CityListFilter(ArrayList(viewState.cityList)))
                adapter.location = map?.cameraPosition?.target ?: GoogleMapManager.DEFAULT_LOCATION
                cityAdapter = adapter
                layout.citySearchView.setAdapter(adapter)
                layout.citySearchView.requestFocus()
            }
            is CitySelectedState -> {
                // The camera animates to the city at defaultZoom. shownLocation is left as it was,
                // so the next location state moves the camera only if its fix differs from the
                // last one shown.
                map?.animateCamera(
                    CameraUpdateFactory.newLatLngZoom(LatLng(viewState.city.latitude, viewState.city.longitude), defaultZoom)
                )
                layout.citySearchView.setText("")
                hideSearch()
            }
        }
    }

    private fun renderState(state: CoverageMapUiState) {
        val layout = binding!!
        when (val banner = state.locationBannerState) {
            OnVideoTestListenerProxy.notDetermined -> {
                layout.locationPermissionMapImage.visibility = View.VISIBLE
                showPrompt(layout)
            }
            is CoverageMapLocationAction -> {
                // once allowed, what the raised prompt lifted slides back, as its Close does
                if (layout.backgroundLocationPermissionView.root.visibility == View.VISIBLE && layout.coverageMapLegend.root.translationY < 0f) {
                    // This runs only when the prompt is showing and the legend sits above its rest
                    // position (translationY below 0), so a legend that was never lifted is not
                    // pushed down.
                    ClickListener(this, 7).onClick(layout.locationPermissionMapImage)
                }
                layout.locationPermissionMapImage.visibility = View.GONE
                layout.backgroundLocationPermissionView.root.visibility = View.GONE
                ResultAction(banner, this, 0)()
            }
            is SpeedTestState -> {
                layout.locationPermissionMapImage.visibility = View.VISIBLE
                showPrompt(layout)
                ResultAction(banner, this, 1)()
            }
            else -> Unit
        }
        state.filterSettings?.let { showFilters(it) }
        val location = state.location
        val googleMap = map
        val shown = shownLocation
        // Coordinates are compared exactly, so any change in either one moves the camera. With no
        // map yet, shownLocation stays unset, so a later render still makes the move.
        if (location != null && googleMap != null &&
            (shown == null || shown.latitude != location.latitude || shown.longitude != location.longitude)) {
            shownLocation = location
            googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(LatLng(location.latitude, location.longitude), defaultZoom))
        }
    }

    /** The prompt waits below the map's bottom edge until the prompt image slides it up. */
    private fun showPrompt(layout: CoverageMapBinding) {
        val prompt = layout.backgroundLocationPermissionView.root
        // A prompt that is already showing keeps its position; only a newly shown one is pushed
        // down.
        if (prompt.visibility != View.VISIBLE) {
            prompt.visibility = View.VISIBLE
            // post delays reading the height until the view has been laid out; read at once, it
            // would still be 0 for a view that was gone.
            prompt.post { prompt.translationY = prompt.height.toFloat() }
        }
    }

    private fun showFilters(settings: CoverageMapFilterSettings) {
        val layout = binding ?: return
        layout.statusHolder.operatorName.text = settings.selectedNetworkName
        layout.statusHolder.networkTypes.text = settings.selectedNetworkTypeDisplay
    }

    override fun handleAction(viewAction: Any) {
        val layout = binding ?: return
        when (viewAction) {
            CoverageMapActionKind.requestLocationPermission -> requestLocationPermission()
            CoverageMapAction.HIDE_SEARCH -> hideSearch()
            CoverageMapAction.OPEN_OPERATORS, CoverageMapAction.OPEN_FILTERS, is OpenOperators -> openFiltersDialog()
            CoverageMapAction.CLOSE_FILTERS -> if (filtersDialog.isShowing) filtersDialog.dismiss()
            CoverageMapAction.DISMISS_PROMPT -> {
                // The slide-back through ClickListener mode 7 runs first, and then the prompt
                // image is hidden.
                ClickListener(this, 7).onClick(layout.locationPermissionMapImage)
                layout.locationPermissionMapImage.visibility = View.GONE
            }
            CoverageMapAction.CLOSE_CARD -> layout.statusHolder.card.visibility = View.GONE
            FilterWarning.AT_LEAST_ONE_NETWORK -> networkFilterDialogBinding?.filterWarning?.visibility = View.VISIBLE
            else -> Unit
        }
    }

    private fun openFiltersDialog() {
        // Each opening inflates fresh content. The settings object read here is shared by every
        // listener of this dialog.
        val dialogBinding = NetworkFilterDialogBinding.bind(layoutInflater.inflate(R.layout.dialog_network_filter, null, false))
        networkFilterDialogBinding = dialogBinding
        val settings = presenter.filterSettings
        // 5G is offered only where remote config enables it.
        dialogBinding.checkBox5g.visibility =
            if (configRepository.value.getCoverageConfig().networkTypeFilter) View.VISIBLE else View.GONE
        dialogBinding.checkBox2g3g.isChecked = settings.is2g3gSelected
        dialogBinding.checkBox4g.isChecked = settings.is4gSelected
        dialogBinding.checkBox5g.isChecked = settings.is5gSelected
        // Kinds 0, 1 and 2 tie these listeners to the 2G/3G, 4G and 5G boxes, and all of them get
        // the same settings object.
        dialogBinding.checkBox2g3g.setOnCheckedChangeListener(FilterCheckBoxListener(this, settings, 0))
        dialogBinding.checkBox4g.setOnCheckedChangeListener(FilterCheckBoxListener(this, settings, 1))
        dialogBinding.checkBox5g.setOnCheckedChangeListener(FilterCheckBoxListener(this, settings, 2))
        fillOperators(dialogBinding, settings)
        dialogBinding.closeFiltersButton.setOnClickListener(ClickListener(this, 6))
        filtersDialog.setContentView(dialogBinding.root)
        filtersDialog.show()
    }

    /** One radio button per operator, tagged with it; the chosen one is checked before listening. */
    private fun fillOperators(dialogBinding: NetworkFilterDialogBinding, settings: CoverageMapFilterSettings) {
        val group = dialogBinding.operatorsRadioGroup
        // The listener is removed while rebuilding, so check() below is not taken as the user's
        // choice; it is set again at the end.
        group.setOnCheckedChangeListener(null)
        group.removeAllViews()
        operatorNetworks.forEach { network ->
            val radio = RadioButton(requireContext())
            // A generated id lets group.check address the new button, and the tag carries the
            // operator for the listener.
            radio.id = View.generateViewId()
            radio.text = network.name
            radio.tag = network
            group.addView(radio)
            if (network.networkId == settings.selectedNetworkId) {
                group.check(radio.id)
            }
        }
        group.setOnCheckedChangeListener(OperatorRadioListener(settings, this))
    }

    private fun hideSearch() {
        val layout = binding ?: return
        EditorActionListener(layout.citySearchView, 0, null)
        // The search card flips away over 200 ms. Meanwhile the search button is enabled and grows
        // back to full size and opacity over 400 ms, and the status card reappears and unfolds
        // over 200 ms. The three ends are handled by AnimationEndListener kinds 4, 3 and 5.
        layout.searchCard.animate()
            .rotationX(-90F)
            .setDuration(200L)
            .setListener(AnimationEndListener(this, 4))
        layout.locationSearchButton.isEnabled = true
        layout.locationSearchButton.animate()
            .scaleX(1F)
            .scaleY(1F)
            .alpha(1F)
            .setDuration(400L)
            .setListener(AnimationEndListener(this, 3))
        layout.statusHolder.card.visibility = View.VISIBLE
        layout.statusHolder.card.animate()
            .scaleY(1F)
            .alpha(1F)
            .setDuration(200L)
            .setListener(AnimationEndListener(this, 5))
    }

    fun slideView(view: View, translation: Float) {
        // The move is relative and upward for a positive value: slideView(v, 120f) lifts v 120 px
        // over 300 ms, and a later call lifts it another 120.
        view.animate().translationYBy(-translation).setDuration(SLIDE_DURATION)
    }

    fun hideLocationDisabledCard() {
        binding?.locationDisabledCard?.visibility = View.GONE
    }

    private fun requestLocationPermission() {
        // If a foreground location permission is already held, only background location is asked
        // for; otherwise fine and coarse location are asked first.
        val permissions = if (permissionChecker.value.hasLocationPermission()) {
            arrayOf(Manifest.permission.ACCESS_BACKGROUND_LOCATION)
        } else {
            arrayOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        }
        // Fragment.requestPermissions delivers the answer to this fragment's
        // onRequestPermissionsResult below.
        @Suppress("DEPRECATION")
        requestPermissions(permissions, LOCATION_PERMISSION_REQUEST_CODE)
    }

    @Deprecated("Deprecated in Java")
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        @Suppress("DEPRECATION")
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == LOCATION_PERMISSION_REQUEST_CODE) {
            // The permission is read again instead of trusting grantResults, so one check serves
            // both the foreground and background requests. The banner is refreshed even after a
            // denial.
            if (permissionChecker.value.hasLocationPermission()) {
                map?.isMyLocationEnabled = true
            }
            presenter.refreshBanner()
        }
    }

    /** Goes to the last known location, or asks for one (and for the permission if needed). */
    private fun locateMe() {
        // Clearing it makes the next location state move the camera even to the same fix, which
        // brings back a map the user panned away.
        shownLocation = null
        presenter.refreshLocation()
    }

    /** The map is still: the tiles follow it, and the city search ranks cities by distance from its centre. */
    override fun onCameraIdle() {
        val googleMap = map ?: return
        if (tileOverlay == null) {
            // The provider gets the presenter's current filters before the overlay asks for its
            // first tiles.
            tileProvider.value.coverageMapFilterSettings = presenter.filterSettings
            tileOverlay = googleMap.addTileOverlay(TileOverlayOptions().tileProvider(tileProvider.value))
        }
        cityAdapter?.location = googleMap.cameraPosition.target
    }

    override fun onDismiss() {
    }

    override fun onConfirm() {
    }

    companion object {
        const val DEFAULT_INDEX = 0
        private const val DEFAULT_ZOOM = 12f
        private const val SLIDE_DURATION = 300L
        /**
         * Requests with this code are handled in onRequestPermissionsResult; any other code gets
         * only the base handling.
         */
        private const val LOCATION_PERMISSION_REQUEST_CODE = 2403

        fun showLocationDisabledMessage(host: CardController) {
            host.binding?.locationDisabledCard?.visibility = View.VISIBLE
        }
    }
}
