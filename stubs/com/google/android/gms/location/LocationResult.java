package com.google.android.gms.location;

import android.location.Location;

/** Stand-in for Play services' LocationResult; i() is the last location. */
public class LocationResult {
    /**
     * Holds a single fix, whereas Play services' LocationResult carries a list of locations.
     */
    private final Location location;

    public LocationResult(Location location) { this.location = location; }

    public Location i() { return location; }
}
