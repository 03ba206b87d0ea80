/*
 * Configures a GoogleMap once it is ready, for one of two fragments chosen by action. Action 0
 * casts the fragment to CardController, stores the map there, applies the zoom limits and default
 * zoom from the coverage config, styles the map and animates to the default location. Any other
 * action casts to MapFragment, hands the map to its userLocationController, styles it, jumps to
 * the default location at zoom 12, then starts location updates and marker loading. The fragment
 * must match the cast for its action, or a ClassCastException is thrown.
 */
package app.coveragemap.ui

import app.callbacks.BaseMvpFragment
import com.google.android.gms.maps.CameraUpdate
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.model.MapStyleOptions
import logging.Logger
import maps.GoogleMapManager
import maps.MarkerClickListener
import meteor.test.and.grade.internet.connection.speed.R
import ui.map.MapFragment

/**
 * The type Map ready callback.
 */
class MapReadyCallback constructor(val fragment: BaseMvpFragment<*, *, *>, val action: Int) :
    OnMapReadyCallback {

    override fun onMapReady(map: GoogleMap) {
        when (action) {
            0 -> {
                val coverageFragment = fragment as CardController

                coverageFragment.map = map
                val coverageConfig = coverageFragment.configRepository.value.getCoverageConfig()
                // defaultZoom is stored on the controller before the camera update below reads it.
                coverageFragment.defaultZoom = coverageConfig.zoom.toFloat()
                val minZoom = coverageConfig.minZoom.toFloat()
                val maxZoom = coverageConfig.maxZoom.toFloat()

                // When the fragment has no context, null is passed as the style.
                map.setMapStyle(
                    coverageFragment.context?.let { MapStyleOptions.loadRawResourceStyle(it, R.raw.map_style) }
                )
                coverageFragment.map?.setMinZoomPreference(minZoom)
                coverageFragment.map?.setMaxZoomPreference(maxZoom)
                coverageFragment.map?.uiSettings?.isMyLocationButtonEnabled = false
                coverageFragment.map?.uiSettings?.isZoomControlsEnabled = false
                // The my-location layer is turned on only with location permission, since the Maps
                // API throws a SecurityException otherwise.
                if (coverageFragment.permissionChecker.value.hasLocationPermission()) {
                    coverageFragment.map?.isMyLocationEnabled = true
                }

                // The controller itself receives the camera idle events.
                coverageFragment.map?.setOnCameraIdleListener(coverageFragment)

                val cameraUpdate: CameraUpdate =
                    CameraUpdateFactory.newLatLngZoom(GoogleMapManager.DEFAULT_LOCATION, coverageFragment.defaultZoom)
                coverageFragment.map?.animateCamera(cameraUpdate)
            }
            else -> {
                val mapActivity = (fragment as MapFragment)
                val googleMapManager = mapActivity.userLocationController

                googleMapManager.googleMap = map
                map.uiSettings.isRotateGesturesEnabled = false

                googleMapManager.googleMap?.setOnMarkerClickListener(MarkerClickListener())

                val mapStyleOptions = MapStyleOptions.loadRawResourceStyle(
                    mapActivity.requireContext(),
                    R.raw.map_style
                )

                // A styling failure is logged and does not stop the rest of the setup.
                try {
                    googleMapManager.googleMap?.setMapStyle(mapStyleOptions)
                } catch (e: Exception) {
                    Logger.logError(e, "GoogleMapManager");
                }
                googleMapManager.googleMap?.moveCamera(
                    CameraUpdateFactory.newLatLngZoom(GoogleMapManager.DEFAULT_LOCATION, 12f)
                )

                map.uiSettings.isMyLocationButtonEnabled = false
                map.uiSettings.isZoomControlsEnabled = false
                if (mapActivity.mapTools.value.hasLocationPermission()) {
                    map.isMyLocationEnabled = true
                }

                // Location updates start only after the map has been stored on the manager, and
                // then markers load for the current filter.
                mapActivity.presenter.apply {
                    locationRepository.startLocationUpdatesWait()
                    loadMarkersForFilter()
                }
            }
        }
    }
}
