// Stand-in for Google Maps' Marker (Google Play services are not on this machine): the type the
// marker click listener receives.
package com.google.android.gms.maps.model;

public final class Marker {
}
