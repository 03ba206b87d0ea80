package com.google.android.gms.location;

/** Stand-in for Play services' LocationAvailability; q is the status (below 1000: available). */
public class LocationAvailability {
    public final int q;

    public LocationAvailability(int status) { this.q = status; }
}
