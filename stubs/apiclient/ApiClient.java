package apiclient;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.location.FusedLocationProviderClient;

import java.util.List;

import locationrequests.LocationUpdatesRequest;
import locationrequests.RemoveLocationUpdatesRequest;

/** Stand-in for Play services' GoogleApiClient: connects at once and runs location requests on LocationManager. */
public class ApiClient {
    public final Context context;
    private final Looper looper;
    private final List<ConnectionCallbacks> callbacks;
    private final FusedLocationProviderClient client;
    private boolean connected;

    ApiClient(Context context, Looper looper, List<ConnectionCallbacks> callbacks) {
        this.context = context;
        this.looper = looper != null ? looper : Looper.getMainLooper();
        this.callbacks = callbacks;
        this.client = new FusedLocationProviderClient(context);
    }

    public boolean isConnected() { return connected; }

    public void connect() {
        // isConnected turns true at once here; GoogleApiClient keeps it false until the connection
        // completes and onConnected runs.
        connected = true;
        new Handler(looper).post(new Runnable() {
            @Override
            public void run() {
                for (ConnectionCallbacks c : callbacks) c.onConnected(null);
            }
        });
    }

    public void disconnect() { connected = false; }

    public void execute(Object request) {
        if (request instanceof LocationUpdatesRequest) {
            LocationUpdatesRequest r = (LocationUpdatesRequest) request;
            client.requestLocationUpdates(r.request, (locationapi.LocationCallback) r.holder.listener, r.holder.looper);
        } else if (request instanceof RemoveLocationUpdatesRequest) {
            client.removeLocationUpdates(((RemoveLocationUpdatesRequest) request).callback);
        }
    }
}
