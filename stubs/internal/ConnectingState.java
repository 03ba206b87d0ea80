package internal;

import android.content.Context;

import api.Api;
import api.Client;
import playservices.ConnectionResult;
import v4.ApiCall;

import java.util.concurrent.locks.Lock;

/** Stand-in for a Play services internal (shortened name): the connecting state: nothing to connect on this host; calls are refused until connected. */
public final class ConnectingState implements ClientState {
    private final ApiClientImpl client;

    public ConnectingState(ApiClientImpl client, Object settings, Object apiFlags, Object availability, Object builder,
                           Lock lock, Context context) {
        this.client = client;
    }

    /**
     * Play services connects the clients on entry; this stub does nothing.
     */
    @Override
    public void begin() {
    }

    @Override
    public ApiCall execute(ApiCall call) {
        throw new IllegalStateException("GoogleApiClient is not connected yet.");
    }

    @Override
    public void connect() {
    }

    @Override
    public boolean disconnect() {
        for (Client next : client.clients.values()) {
            next.disconnect();
        }
        return true;
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult, Api api, boolean flag) {
    }
}
