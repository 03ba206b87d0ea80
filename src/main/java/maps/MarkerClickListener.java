/*
 * Consumes every marker tap.
 */
package maps;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;

/**
 * Result markers take the tap themselves, so the map neither opens an info window nor moves the camera.
 */
public final class MarkerClickListener implements GoogleMap.OnMarkerClickListener {
    @Override
    public boolean onMarkerClick(Marker marker) {
        // Returning true marks the event handled, so the map skips its default behaviour.
        return true;
    }
}
