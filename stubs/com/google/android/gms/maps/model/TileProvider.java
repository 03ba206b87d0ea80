// Stand-in for Google Maps' TileProvider (Google Play services are not on this machine): called members only.
package com.google.android.gms.maps.model;

public interface TileProvider {
    Tile getTile(int x, int y, int zoom);
}
