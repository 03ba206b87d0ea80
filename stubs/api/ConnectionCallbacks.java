package api;

/** Stand-in for Play services' GoogleApiClient.ConnectionCallbacks (no Play services here). */
public interface ConnectionCallbacks {
    void onConnected(android.os.Bundle connectionHint);

    void onConnectionSuspended(int cause);
}
