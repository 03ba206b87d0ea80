package com.google.android.gms.location;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import locationapi.LocationCallback;
import tasks.LocationTask;

/**
 * Stand-in for Play services' fused location client: hands the work on to Android's
 * LocationManager (GPS for high accuracy, the network provider otherwise, passive for no power).
 */
public class FusedLocationProviderClient {
    private final LocationManager locationManager;
    private final Map<LocationCallback, LocationListener> listeners = new HashMap<>();

    public FusedLocationProviderClient(Context context) {
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    /** The newest last-known location of any provider (null result when there is none). */
    @SuppressLint("MissingPermission")
    public LocationTask<Location> getLastLocation() {
        // Play services fuses all its sources into one last location; this only takes the newest
        // getTime() fix among the enabled LocationManager providers.
        Location best = null;
        try {
            List<String> providers = locationManager.getProviders(true);
            for (String provider : providers) {
                Location l = locationManager.getLastKnownLocation(provider);
                if (l != null && (best == null || l.getTime() > best.getTime())) best = l;
            }
        } catch (SecurityException ignored) {
        }
        return new LocationTask<>(best);
    }

    /** Available (0) when a location provider is enabled, else 1000. */
    public LocationTask<LocationAvailability> getLocationAvailability() {
        boolean enabled = !locationManager.getProviders(true).isEmpty();
        return new LocationTask<>(new LocationAvailability(enabled ? 0 : 1000));
    }

    static String providerFor(int priority) {
        switch (priority) {
            case 100: return LocationManager.GPS_PROVIDER;
            case 105: return LocationManager.PASSIVE_PROVIDER;
            default: return LocationManager.NETWORK_PROVIDER;
        }
    }

    @SuppressLint("MissingPermission")
    public void requestLocationUpdates(LocationRequest request, final LocationCallback callback, Looper looper) {
        final int numUpdates = request.numUpdates;
        LocationListener listener = new LocationListener() {
            private int count;

            @Override
            public void onLocationChanged(Location location) {
                if (++count >= numUpdates) removeLocationUpdates(callback);
                callback.onLocationResult(new LocationResult(location));
            }
        };
        synchronized (listeners) {
            removeLocationUpdates(callback);
            listeners.put(callback, listener);
        }
        // Play services chooses and mixes its own sources; here the priority picks a single
        // LocationManager provider (104 gives network), a missing provider falls back to passive,
        // and fastestInterval is never used.
        String provider = providerFor(request.c);
        if (locationManager.getProvider(provider) == null) provider = LocationManager.PASSIVE_PROVIDER;
        locationManager.requestLocationUpdates(provider, request.interval, request.t, listener, looper);
    }

    public void removeLocationUpdates(LocationCallback callback) {
        LocationListener listener;
        synchronized (listeners) {
            listener = listeners.remove(callback);
        }
        if (listener != null) locationManager.removeUpdates(listener);
    }
}
