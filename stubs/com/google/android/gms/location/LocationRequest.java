package com.google.android.gms.location;

/**
 * Stand-in for Play services' LocationRequest, under the shortened member names the framework SDK
 * uses: c priority, n(interval ms), k(fastest interval ms), t smallest displacement (m).
 */
public class LocationRequest {
    public int c = 102;
    public long interval = 3600000L;
    public long fastestInterval = 600000L;
    public float t = 0f;

    public LocationRequest n(long intervalMillis) {
        interval = intervalMillis;
        return this;
    }

    public LocationRequest k(long fastestIntervalMillis) {
        fastestInterval = fastestIntervalMillis;
        return this;
    }
}
