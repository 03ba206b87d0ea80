/*
 * Adapts the location API's callback to the owner chosen by mode. Only mode 2 acts, casting owner
 * to FusedLocationProvider, so any other mode drops every result. A null result or an unset
 * listener is skipped.
 */
package callback;

import com.google.android.gms.location.LocationResult;

import location.FusedLocationProvider;
import location.LocationListener;

/** Location callback chosen by an int; mode 2 hands each fix to the FusedLocationProvider's listener. */
public final class LocationCallback extends locationapi.LocationCallback {
    private final Object owner;
    private final int mode;

    public LocationCallback(Object owner, int mode) {
        this.owner = owner;
        this.mode = mode;
    }

    @Override
    public void onLocationResult(LocationResult result) {
        if (mode == 2) {
            LocationListener listener = ((FusedLocationProvider) owner).getListener();
            if (listener != null && result != null) listener.onLocationChanged(result.i());
        }
    }
}
