package locationrequests;

import com.google.android.gms.location.LocationRequest;

import apiclient.ApiClient;
import holders.ListenerHolder;

/** Stand-in for a Play services location-updates call (shortened name). */
public class LocationUpdatesRequest {
    public final ApiClient client;
    public final ListenerHolder holder;
    public final LocationRequest request;

    public LocationUpdatesRequest(ApiClient client, ListenerHolder holder, LocationRequest request) {
        this.client = client;
        this.holder = holder;
        this.request = request;
    }
}
