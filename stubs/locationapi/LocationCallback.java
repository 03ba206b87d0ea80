package locationapi;

import com.google.android.gms.location.LocationAvailability;
import com.google.android.gms.location.LocationResult;

/** Stand-in for Play services' LocationCallback (shortened name). */
public abstract class LocationCallback {
    public void onLocationResult(LocationResult result) {}

    public void onLocationAvailability(LocationAvailability availability) {}
}
