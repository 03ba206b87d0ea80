package fusedlocation;

import android.location.Location;

import com.google.android.gms.location.FusedLocationProviderClient;

import apiclient.ApiClient;
import locationapi.FusedLocationApi;

/** Stand-in for Play services' legacy fused location API, backed by LocationManager. */
public class FusedLocationApiImpl implements FusedLocationApi {
    public Location getLastLocation(ApiClient client) {
        final Location[] out = new Location[1];
        // Null unless done already; the legacy API returns synchronously.
        new FusedLocationProviderClient(client.context).getLastLocation().addOnSuccessListener(Runnable::run, l -> out[0] = l);
        return out[0];
    }
}
