/*
 * Shows a map of speed-test markers with a stats header, three result filters and banners for a
 * missing location permission or disabled location. The fragment creates its own MapView, forwards
 * each lifecycle callback to it, and attaches it to mapContainer only while resumed. A
 * MapPresenter drives the screen: it receives clicks and permission results, and sends back
 * MapEvent states to render and MapAction commands to handleAction. The injected GoogleMapManager
 * holds the live googleMap and its markers across views. onDestroyView clears and nulls the map,
 * so the next onViewCreated binds a fresh one through getMapAsync.
 */
package ui.map

import android.content.res.ColorStateList
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.MapView
import com.google.android.gms.maps.model.LatLng
import ge.PermissionCallbacks
import ge.PermissionRequest
import j0.PermissionHelper
import app.map.UpdateFilterSelected
import app.map.MapAction
import app.map.MapAndStatsUiState
import app.map.MapEvent
import app.map.MapPresenter
import app.map.RequestLocationPermissionAction
import app.map.UiState
import app.map.UpdateHeaderStats
import app.map.UpdateMarkers
import kotlin.math.roundToLong
import kotlinx.coroutines.internal.PermissionRequests
import meteor.test.and.grade.internet.connection.speed.Application
import meteor.test.and.grade.internet.connection.speed.R
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel
import app.result.SpeedTestResult
import app.result.SpeedTextBinding
import app.speedtest.apps.AppPerformance
import app.interfaces.ActivityHost
import app.filter.FilterType
import maps.GoogleMapManager
import model.HeaderStats
import x1.MapBinding
import app.callbacks.BaseMvpFragment
import app.callbacks.StatusCallback
import app.coveragemap.ui.MapReadyCallback
import app.location.permission.PermissionChecker
import java.util.Locale

/**
 * Displays the map with test markers and the stats from [HeaderStats] above it.
 */
class MapFragment : BaseMvpFragment<MapPresenter, MapEvent, MapAction>(),
    StatusCallback,
    PermissionCallbacks {

    /**
     * Ordered ALL, BEST, WORST. It must be filled in onViewCreated before any render, because
     * displayData and unmarkFilters read it and the lateinit throws if it is unset.
     */
    private lateinit var filters: ArrayList<SpeedTextBinding>
    private lateinit var shakeAnimation: Animation
    /**
     * Taken from tvAllResults before any filter is marked, so it holds the layout's own text
     * colors for restoring unselected filters.
     */
    private lateinit var filterTextColors: ColorStateList

    /**
     * Non-null only between onCreateView and onDestroyView. The binding getter throws
     * NullPointerException outside that window.
     */
    private var _binding: MapBinding? = null
    private val binding get() = _binding!!
    /**
     * Created in onCreateView and nulled in onDestroyView. Every callback uses ?. so a lifecycle
     * call after destruction does nothing.
     */
    private var mapView: MapView? = null

    /**
     * Resolved on first access, and the same manager instance is returned for the rest of this
     * fragment's life.
     */
    private val mapControllerLazy: Lazy<GoogleMapManager> = inject()

    /**
     * The no-argument Handler binds to the looper of the thread that constructs the fragment. It
     * runs the delayed camera move in displayMarkers.
     */
    private val handler = Handler()

    override val presenter: MapPresenter by viewModel()

    override val layoutId: Int = R.layout.fragment_map

    fun getMapController(): GoogleMapManager = mapControllerLazy.value

    /** The map controller under the name the map-ready callback uses. */
    val userLocationController: GoogleMapManager get() = getMapController()

    /** The permission checker the map-ready callback asks before showing the own location. */
    val mapTools: Lazy<PermissionChecker> = inject()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflating with a null parent means the root's XML layout params are not resolved against
        // the container.
        _binding = MapBinding.bind(inflater.inflate(R.layout.fragment_map, null, false))
        with(binding) {
            // The MapView is built in code rather than from the layout. Only onCreate is called
            // here, and onResume adds it to the hierarchy.
            mapView = MapView(requireContext()).also { mapView ->
                mapView.onCreate(savedInstanceState)
            }
        }
        return binding.root
    }

    override fun onResume() {
        super.onResume()
        // This pairs with removeView in onPause. addView throws IllegalStateException for a view
        // that already has a parent, so the view must be detached on every pause.
        binding.mapContainer.addView(mapView)
        mapView?.onResume()

        // Permission is checked first. The current state is then republished, so the banners,
        // camera and filter highlight render again on each resume.
        presenter.checkLocationPermission()
        presenter.publish(UiState(presenter.state))
        presenter.refreshLocationState(false)
    }

    override fun onDestroyView() {
        // Stops presenter events before the map they would draw on is cleared.
        presenter.unsubscribe()
        getMapController().apply {
            markers?.clear()
            googleMap?.clear()
            // Nulling the shared map makes the googleMap == null check in onViewCreated request a
            // new map for the next view.
            googleMap = null
        }
        mapView?.onDestroy()
        mapView = null
        _binding = null
        super.onDestroyView()
    }

    override fun onPause() {
        mapView?.onPause()
        binding.mapContainer.removeView(mapView)

        super.onPause()
    }

    override fun onLowMemory() {
        super.onLowMemory()
        mapView?.onLowMemory()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        shakeAnimation = AnimationUtils.loadAnimation(requireContext(), R.anim.anim_shake)
    }

    /**
     * Only the MapView's state is written into the bundle.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        mapView?.onSaveInstanceState(outState)
    }

    override fun onStart() {
        super.onStart()
        mapView?.onStart()
    }

    override fun onStop() {
        mapView?.onStop()
        super.onStop()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The map is bound when the controller holds none; onDestroyView lets an earlier view's map go.
        if (getMapController().googleMap == null) {
            // The callback receives this fragment, and it reads userLocationController and
            // mapTools from it.
            mapView?.getMapAsync(MapReadyCallback(this, 1))
        }

        filterTextColors = binding.tvAllResults.textColors
        filters = arrayListOf(
            SpeedTextBinding(binding.tvAllResults, FilterType.ALL),
            SpeedTextBinding(binding.tvBestResult, FilterType.BEST),
            SpeedTextBinding(binding.tvWorstResult, FilterType.WORST)
        )

        // Each listener captures its own index, so a click forwards the matching binding to the
        // presenter.
        filters.forEachIndexed { index, filter ->
            filter.textView.isClickable = true
            val filterList = filters
            filter.textView.setOnClickListener {
                presenter.onFilterSelected(filterList[index])
            }
        }

        binding.layoutNoPermission.message.text = resources.getText(R.string.message_no_permission)
        binding.layoutNoPermission.button.setOnClickListener {
            presenter.requestLocationPermission()
        }

        binding.layoutGpsSwitchedOn.message.text = resources.getText(R.string.map_no_gps_message)
        binding.fabLocation.setOnClickListener {
            presenter.onLocationButtonClicked()
        }

        // Subscribed only after the filters and click listeners are wired, so events that arrive
        // right away find the views ready.
        presenter.subscribe(requireContext())

        (context as ActivityHost?)?.onFragmentAttached(this)
    }

    @Suppress("DEPRECATION")
    override fun render(viewState: MapEvent) {
        when (viewState) {
            is UiState -> displayData(viewState.state)
            is UpdateMarkers -> displayMarkers(viewState.speedTestResults)

            is UpdateHeaderStats -> {
                val headerStats = viewState.headerStates
                binding.layoutTopStats.testsValue.text = String.format(Locale.US, "%d", headerStats.totalTestsCount)
                binding.layoutTopStats.placesValue.text = String.format(Locale.US, "%d", headerStats.totalDistinctLocationsCount)

                // The cell share is a fraction from 0 to 1. For example, 0.25 gives "25%" here and
                // a Wi-Fi share of 0.75, shown as "75%".
                val testsOnCellPercentage = headerStats.testsOnCellPercentage
                // With zero tests the Wi-Fi share is forced to 0 instead of 1 minus the cell
                // share.
                val testsOnWifiPercentage = if (headerStats.totalTestsCount > 0L) {
                    1.0f - headerStats.testsOnCellPercentage
                } else {
                    0.0f
                }

                binding.layoutTopStats.percentCellValue.text = "${(testsOnCellPercentage * 100f).roundToLong()}%"
                binding.layoutTopStats.percentWifiValue.text = "${(testsOnWifiPercentage * 100f).roundToLong()}%"
            }

            else -> Unit
        }
    }

    /**
     * Replaces every marker on the map with one per passing result. Indices count down, so three
     * results get 2, 1 and 0 in list order.
     */
    private fun displayMarkers(speedTestResults: List<SpeedTestResult>) {
        getMapController().apply {
            markers?.clear()
            googleMap?.clear()
        }
        var lastLocationResult: SpeedTestResult? = null
        var index = speedTestResults.size.toFloat()
        speedTestResults.forEach { result ->
            if (lastLocationResult == null) {
                lastLocationResult = result
            }

            index -= 1
            result.name = result.name
            val configLoader = Application.getPerformanceConfigLoader()
            // Loaded before the requirements are read, so evaluate sees them filled.
            configLoader.ensureLoaded()
            // Results for which evaluate returns null are skipped and get no marker.
            if (AppPerformance.evaluate(configLoader.performanceRequirements, result) != null) {
                getMapController().addMarker(result, index)
            }
        }

        lastLocationResult?.apply {
            // Delayed by MAP_DELAY (300 ms) after the markers are added.
            handler.postDelayed({ getMapController().navigateTo(this) }, MAP_DELAY)
        }
    }

    @Suppress("DEPRECATION")
    private fun displayData(viewState: MapAndStatsUiState) {
        // The permission banner takes priority over the location banner. At most one is shown, and
        // a banner that is already visible shakes instead.
        when {
            !viewState.locationPermissionsGranted -> {
                binding.layoutGpsSwitchedOn.root.visibility = View.GONE
                binding.layoutNoPermission.root.apply {
                    // Already shown: shake it to draw the user's attention
                    if (visibility == View.VISIBLE) {
                        startAnimation(shakeAnimation)
                    } else {
                        visibility = View.VISIBLE
                    }
                }
            }

            !viewState.locationEnabled -> {
                binding.layoutNoPermission.root.visibility = View.GONE
                binding.layoutGpsSwitchedOn.root.apply {
                    if (visibility == View.VISIBLE) {
                        startAnimation(shakeAnimation)
                    } else {
                        visibility = View.VISIBLE
                    }
                }
            }

            else -> {
                binding.layoutNoPermission.root.visibility = View.GONE
                binding.layoutGpsSwitchedOn.root.visibility = View.GONE
            }
        }

        viewState.location?.also { location ->
            val mapController = getMapController()
            val latLng = LatLng(location.latitude, location.longitude)
            val map = mapController.googleMap
            // The camera moves only when a map is bound and zoom 12 does not exceed its
            // maxZoomLevel. Otherwise the location is ignored.
            if (map != null && !(DEFAULT_ZOOM > map.maxZoomLevel)) {
                map.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, DEFAULT_ZOOM))
            }
        }

        unmarkFilters()
        // first throws NoSuchElementException if selectedFilter matches none of the three
        // bindings.
        filters.first { it.filterType == viewState.selectedFilter }.apply {
            textView.setBackgroundResource(R.drawable.button_white_toggle_selected)
            val color = resources.getColor(R.color.filter_selected_text_color)
            textView.setTextColor(color)
        }
    }

    @Suppress("DEPRECATION")
    override fun handleAction(viewAction: MapAction) {
        when (viewAction) {
            RequestLocationPermissionAction -> {
                // Asks for coarse and fine location together under code 2402, which the permission
                // callbacks below check.
                val permissions = arrayListOf(
                    "android.permission.ACCESS_COARSE_LOCATION",
                    "android.permission.ACCESS_FINE_LOCATION"
                ).toTypedArray()
                val helper = PermissionHelper.newInstance(this)
                val rationale = helper.context.getString(R.string.missing_location_permissions_rationale_label)
                    ?: helper.context.getString(R.string.rationale_ask)
                val request = PermissionRequest(
                    helper,
                    permissions.copyOf(permissions.size),
                    LOCATION_PERMISSION_REQUEST_CODE,
                    rationale,
                    helper.context.getString(android.R.string.ok),
                    helper.context.getString(android.R.string.cancel),
                    R.style.AlertDialogCustom
                )
                PermissionRequests.request(request)
            }

            is UpdateFilterSelected -> {
                val filter = viewAction.filter
                unmarkFilters()
                filter.textView.setBackgroundResource(R.drawable.button_white_toggle_selected)
                val color = resources.getColor(R.color.filter_selected_text_color)
                filter.textView.setTextColor(color)
            }

            else -> Unit
        }
    }

    /** One filter is marked: the others lose the pill and show the text as the layout sets it. */
    private fun unmarkFilters() {
        filters.forEach {
            // Removing the background takes away the selected pill drawable.
            it.textView.background = null
            it.textView.setTextColor(filterTextColors)
        }
    }

    /**
     * Dialog dismissal needs no handling on this screen.
     */
    override fun onDismiss() {
    }

    /**
     * Dialog confirmation needs no handling on this screen.
     */
    override fun onConfirm() {
    }

    override fun onPermissionsGranted(requestCode: Int, permissions: ArrayList<String>) {
        // Results for other request codes are ignored.
        if (requestCode == LOCATION_PERMISSION_REQUEST_CODE) {
            presenter.onPermissionsGranted(permissions)
        }
    }

    override fun onPermissionsDenied(requestCode: Int, permissions: List<String>) {
        // Only denials for the location request reach the presenter.
        if (requestCode == LOCATION_PERMISSION_REQUEST_CODE) {
            presenter.onPermissionsDenied(permissions)
        }
    }

    companion object {
        /**
         * Zoom used when centering on the user's location.
         */
        private const val DEFAULT_ZOOM = 12f
        /**
         * Milliseconds between adding markers and moving the camera to the first result.
         */
        private const val MAP_DELAY = 300L
        /**
         * Matches the code sent in handleAction with the results in the permission callbacks.
         */
        private const val LOCATION_PERMISSION_REQUEST_CODE = 2402
    }
}
