// Stand-in for Google Maps' UiSettings (Google Play services are not on this machine): keeps the switches.
package com.google.android.gms.maps;

public final class UiSettings {
    private boolean rotateGestures = true;
    private boolean scrollGestures = true;
    private boolean zoomGestures = true;
    private boolean mapToolbar = true;
    private boolean myLocationButton = true;
    private boolean zoomControls = false;

    public void setRotateGesturesEnabled(boolean enabled) { rotateGestures = enabled; }
    public boolean isRotateGesturesEnabled() { return rotateGestures; }
    public void setScrollGesturesEnabled(boolean enabled) { scrollGestures = enabled; }
    public boolean isScrollGesturesEnabled() { return scrollGestures; }
    public void setZoomGesturesEnabled(boolean enabled) { zoomGestures = enabled; }
    public boolean isZoomGesturesEnabled() { return zoomGestures; }
    public void setMapToolbarEnabled(boolean enabled) { mapToolbar = enabled; }
    /**
     * The view handles no gestures, so these switches are only stored; the Maps SDK's version also
     * toggles tilt gestures, which this class lacks.
     */
    public void setAllGesturesEnabled(boolean enabled) {
        rotateGestures = enabled;
        scrollGestures = enabled;
        zoomGestures = enabled;
    }
    public void setMyLocationButtonEnabled(boolean enabled) { myLocationButton = enabled; }
    public boolean isMyLocationButtonEnabled() { return myLocationButton; }
    public void setZoomControlsEnabled(boolean enabled) { zoomControls = enabled; }
    public boolean isZoomControlsEnabled() { return zoomControls; }
}
