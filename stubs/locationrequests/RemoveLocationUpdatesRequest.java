package locationrequests;

import apiclient.ApiClient;
import locationapi.LocationCallback;

/** Stand-in for a Play services remove-location-updates call (shortened name). */
public class RemoveLocationUpdatesRequest {
    public final ApiClient client;
    public final LocationCallback callback;

    public RemoveLocationUpdatesRequest(ApiClient client, LocationCallback callback) {
        this.client = client;
        this.callback = callback;
    }
}
