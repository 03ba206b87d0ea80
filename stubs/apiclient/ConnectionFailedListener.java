package apiclient;

import playservices.ConnectionResult;

/** Stand-in for Play services' connection-failed listener (shortened name). */
public interface ConnectionFailedListener {
    void onConnectionFailed(ConnectionResult result);
}
