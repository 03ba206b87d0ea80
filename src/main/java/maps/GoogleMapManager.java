/*
 * Every call other than the constructors and initMap is a no-op until initMap has stored the ready
 * map, and nothing is queued meanwhile. Added markers are kept in markers in the order they were
 * created.
 */
package maps;

import android.content.Context;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;

import app.result.SpeedTestResult;

/**
 * Holds a map and the result markers on it: the results map tab, the coverage map and a test's
 * detail map each use one.
 */
public final class GoogleMapManager {
    /** Where a map looks before any location is known. */
    public static final LatLng DEFAULT_LOCATION = new LatLng(0, 0);
    /**
     * Zoom level that both camera moves end at.
     */
    private static final float RESULT_ZOOM = 12f;

    public final Context context;
    public GoogleMap googleMap;
    /**
     * Grows with each addMarker; this class never removes entries.
     */
    public final ArrayList<Marker> markers = new ArrayList<>();

    /**
     * Leaves context null.
     */
    public GoogleMapManager() {
        this(null);
    }

    public GoogleMapManager(Context context) {
        this.context = context;
    }

    /** Takes the map once it is ready: no rotation, and taps on result markers stay with the markers. */
    public void initMap(GoogleMap map) {
        googleMap = map;
        // Only rotation gestures are turned off here.
        map.getUiSettings().setRotateGesturesEnabled(false);
        map.setOnMarkerClickListener(new MarkerClickListener());
    }

    /** One marker at the result's place; a higher zIndex draws above the others. */
    public void addMarker(SpeedTestResult result, float zIndex) {
        // A result given before initMap is dropped rather than kept for later.
        if (googleMap == null) {
            return;
        }
        markers.add(googleMap.addMarker(new MarkerOptions()
                .position(new LatLng(result.latitude, result.longitude))
                .title(result.name)
                .zIndex(zIndex)));
    }

    /**
     * Animates over durationMs with no completion callback; navigateTo makes the same move with
     * the map's default duration.
     */
    public void moveCamera(SpeedTestResult result, int durationMs) {
        if (googleMap != null) {
            googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(result.latitude, result.longitude), RESULT_ZOOM), durationMs, null);
        }
    }

    public void navigateTo(SpeedTestResult result) {
        if (googleMap != null) {
            googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(result.latitude, result.longitude), RESULT_ZOOM));
        }
    }
}
