package com.google.android.gms.location;

/**
 * Stand-in for Play services' LocationRequest, under the shortened member names the framework SDK
 * uses: c priority, n(interval ms), k(fastest interval ms), t smallest displacement (m); the app's
 * files call setPriority and setNumUpdates (numUpdates: fixes before the request ends).
 */
public class LocationRequest {
    public static final int PRIORITY_HIGH_ACCURACY = 100;

    public int c = 102;
    public long interval = 3600000L;
    public long fastestInterval = 600000L;
    public float t = 0f;
    public int numUpdates = Integer.MAX_VALUE;

    public LocationRequest n(long intervalMillis) {
        interval = intervalMillis;
        return this;
    }

    public LocationRequest k(long fastestIntervalMillis) {
        fastestInterval = fastestIntervalMillis;
        return this;
    }

    /**
     * Unlike Play services, no setter here throws on an unknown priority or on a count below 1.
     */
    public LocationRequest setPriority(int priority) {
        c = priority;
        return this;
    }

    public LocationRequest setNumUpdates(int numUpdates) {
        this.numUpdates = numUpdates;
        return this;
    }
}
