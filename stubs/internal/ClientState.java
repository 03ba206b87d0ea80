package internal;

import api.Api;
import playservices.ConnectionResult;
import v4.ApiCall;

/** Stand-in for a Play services internal (shortened name): a state of the API client (begin on entry; calls, connect, disconnect, failures). */
public interface ClientState {
    void begin();

    ApiCall execute(ApiCall call);

    void connect();

    boolean disconnect();

    void onConnectionFailed(ConnectionResult connectionResult, Api api, boolean flag);
}
