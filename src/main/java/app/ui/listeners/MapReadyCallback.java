/*
 * Configures the map on the test details screen once Google Maps delivers it. It stores the map in
 * the activity's GoogleMapManager, applies a raw-resource style, and turns off gestures and the
 * toolbar. It then places one marker for the test result and moves the camera to it. The style and
 * UiSettings calls after the first block each check mapHelper.googleMap for null.
 */
package app.ui.listeners;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.MapStyleOptions;

import logging.Logger;
import meteor.test.and.grade.internet.connection.speed.R;
import meteor.test.and.grade.internet.connection.speed.activities.TestDetailsActivity;
import maps.GoogleMapManager;
import maps.MarkerClickListener;

public final class MapReadyCallback implements OnMapReadyCallback {
    public final TestDetailsActivity activity;

    public MapReadyCallback(TestDetailsActivity testDetailsActivity) {
        this.activity = testDetailsActivity;
    }

    @Override
    public final void onMapReady(GoogleMap googleMap) {
        GoogleMapManager googleMapHelper = this.activity.mapHelper;
        // A null map leaves mapHelper.googleMap as it was, so the guarded calls below are skipped
        // when no map was ever stored.
        if (googleMap != null) {
            googleMapHelper.googleMap = googleMap;
            googleMapHelper.googleMap.getUiSettings().setRotateGesturesEnabled(false);
            googleMapHelper.googleMap.setOnMarkerClickListener(new MarkerClickListener());
        } else {
            googleMapHelper.getClass();
        }
        // Only setMapStyle sits inside the try; loading the style resource happens before it.
        MapStyleOptions loadRawResourceStyle = MapStyleOptions.loadRawResourceStyle(this.activity, R.raw.map_style);
        googleMapHelper = this.activity.mapHelper;
        if (googleMapHelper.googleMap != null) {
            try {
                googleMapHelper.googleMap.setMapStyle(loadRawResourceStyle);
            } catch (Exception e) {
                Logger.logError(e, "GoogleMapManager");
            }
        }
        if (this.activity.mapHelper.googleMap != null) {
            this.activity.mapHelper.googleMap.getUiSettings().setScrollGesturesEnabled(false);
        }
        if (this.activity.mapHelper.googleMap != null) {
            this.activity.mapHelper.googleMap.getUiSettings().setZoomGesturesEnabled(false);
        }
        googleMapHelper = this.activity.mapHelper;
        if (googleMapHelper.googleMap != null) {
            googleMapHelper.googleMap.getUiSettings().setMapToolbarEnabled(false);
            googleMapHelper.googleMap.getUiSettings().setAllGesturesEnabled(false);
        }
        if (this.activity.mapHelper.googleMap != null) {
            this.activity.mapHelper.googleMap.getUiSettings().setAllGesturesEnabled(false);
        }
        // The marker and camera calls run whether or not a map was stored, passing 0.0f and 500
        // through to GoogleMapManager.
        this.activity.mapHelper.addMarker(this.activity.testResult, 0.0f);
        this.activity.mapHelper.moveCamera(this.activity.testResult, 500);
    }
}
