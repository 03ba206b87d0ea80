// Stand-in for Google Maps' GoogleMap (Google Play services are not on this machine): a plain map that
// keeps its camera (target and zoom), its settings and its listeners; called members only.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MapStyleOptions;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public final class GoogleMap {

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    private final MapView view;
    private final UiSettings uiSettings = new UiSettings();
    private LatLng target = new LatLng(0, 0);
    private float zoom = 2f;
    private boolean myLocationEnabled;
    private MapStyleOptions style;
    private OnMarkerClickListener markerClickListener;
    private final List<Marker> markers = new ArrayList<>();

    public interface CancelableCallback {
        void onFinish();

        void onCancel();
    }

    GoogleMap(MapView view) {
        this.view = view;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public float getMaxZoomLevel() {
        // Fixed at 21; the Maps SDK's maximum varies with the map type and the place shown.
        return 21f;
    }

    public void moveCamera(CameraUpdate update) {
        target = update.target;
        zoom = Math.max(2f, Math.min(getMaxZoomLevel(), update.zoom));
        view.invalidate();
        cameraMoved();
    }

    public void animateCamera(CameraUpdate update) {
        moveCamera(update);
    }

    /** The plain map has no animation: the camera is there at once and the callback finishes. */
    public void animateCamera(CameraUpdate update, int durationMs, CancelableCallback callback) {
        moveCamera(update);
        if (callback != null) {
            callback.onFinish();
        }
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options);
        markers.add(marker);
        view.invalidate();
        return marker;
    }

    /** The markers on the map; read by tests and the host's screen print. */
    public List<Marker> getMarkers() {
        return markers;
    }

    /** The camera's target; read by tests and the host's screen print. */
    public LatLng getCameraTarget() {
        return target;
    }

    public float getCameraZoom() {
        return zoom;
    }

    public void clear() {
        markers.clear();
        view.invalidate();
    }

    public boolean setMapStyle(MapStyleOptions style) {
        // Always returns true and never parses the JSON; the Maps SDK returns false when the style
        // cannot be parsed.
        this.style = style;
        return true;
    }

    public void setMyLocationEnabled(boolean enabled) {
        // Only stores the flag, with no permission check and no location dot; the Maps SDK throws
        // SecurityException without location permission.
        myLocationEnabled = enabled;
    }

    public boolean isMyLocationEnabled() {
        return myLocationEnabled;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        // Kept but never invoked, since this view handles no taps; the Maps SDK calls it when a
        // marker is tapped.
        markerClickListener = listener;
    }

    public interface OnCameraIdleListener {
        void onCameraIdle();
    }

    private float minZoomPreference = 2f;
    private float maxZoomPreference = 21f;
    private OnCameraIdleListener cameraIdleListener;
    private final List<com.google.android.gms.maps.model.TileOverlay> tileOverlays = new ArrayList<>();

    public void setMinZoomPreference(float zoom) {
        minZoomPreference = zoom;
    }

    public void setMaxZoomPreference(float zoom) {
        maxZoomPreference = zoom;
    }

    public void setOnCameraIdleListener(OnCameraIdleListener listener) {
        cameraIdleListener = listener;
    }

    public com.google.android.gms.maps.model.CameraPosition getCameraPosition() {
        return new com.google.android.gms.maps.model.CameraPosition(target, zoom);
    }

    /** The plain map keeps the overlay and asks its provider for the visible tiles now and after each camera move. */
    public com.google.android.gms.maps.model.TileOverlay addTileOverlay(com.google.android.gms.maps.model.TileOverlayOptions options) {
        com.google.android.gms.maps.model.TileOverlay overlay =
                new com.google.android.gms.maps.model.TileOverlay(options.getTileProvider(), this::refreshTiles);
        tileOverlays.add(overlay);
        overlay.request(visibleTiles());
        return overlay;
    }

    /** The overlays on the map; read by the view's drawing, tests and the host's screen print. */
    public List<com.google.android.gms.maps.model.TileOverlay> getTileOverlays() {
        return tileOverlays;
    }

    /** Camera moves respect the zoom preferences, then every overlay is asked for the tiles now in view. */
    void cameraMoved() {
        zoom = Math.max(minZoomPreference, Math.min(maxZoomPreference, zoom));
        refreshTiles();
        if (cameraIdleListener != null) {
            view.post(cameraIdleListener::onCameraIdle);
        }
    }

    private void refreshTiles() {
        List<int[]> visible = visibleTiles();
        for (com.google.android.gms.maps.model.TileOverlay overlay : new ArrayList<>(tileOverlays)) {
            overlay.request(visible);
        }
        view.postInvalidate();
    }

    /** The Web Mercator tiles (x, y, zoom) that cover the view around the camera target. */
    public List<int[]> visibleTiles() {
        int z = (int) Math.floor(zoom);
        int n = 1 << z;
        int width = view.getWidth() > 0 ? view.getWidth() : 256;
        int height = view.getHeight() > 0 ? view.getHeight() : 256;
        double[] center = worldPixel(target, z);
        int x0 = (int) Math.floor((center[0] - width / 2.0) / 256), x1 = (int) Math.floor((center[0] + width / 2.0 - 1) / 256);
        int y0 = (int) Math.floor((center[1] - height / 2.0) / 256), y1 = (int) Math.floor((center[1] + height / 2.0 - 1) / 256);
        List<int[]> out = new ArrayList<>();
        for (int y = Math.max(0, y0); y <= Math.min(n - 1, y1); y++) {
            for (int x = x0; x <= x1; x++) {
                out.add(new int[] {((x % n) + n) % n, y, z});
            }
        }
        return out;
    }

    /** A place's pixel on the whole Web Mercator world at zoom z (256 px tiles). */
    public static double[] worldPixel(LatLng latLng, int z) {
        double size = 256.0 * (1 << z);
        double lat = Math.max(-85.05112878, Math.min(85.05112878, latLng.latitude));
        double sin = Math.sin(Math.toRadians(lat));
        double x = (latLng.longitude + 180.0) / 360.0 * size;
        double y = (0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI)) * size;
        return new double[] {x, y};
    }
}
