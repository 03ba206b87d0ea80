// Stand-in for Google Maps' Marker (Google Play services are not on this machine): the type the
// marker click listener receives, holding what it was added with.
package com.google.android.gms.maps.model;

public final class Marker {
    private final MarkerOptions options;

    public Marker(MarkerOptions options) {
        this.options = options;
    }

    public LatLng getPosition() {
        return options.position;
    }

    public String getTitle() {
        return options.title;
    }

    public float getZIndex() {
        return options.zIndex;
    }
}
