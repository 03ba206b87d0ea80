package net;

/** Stand-in for Play services' connection callbacks (shortened name). */
public interface Connectable {
    void notifyConnected();

    void onConnectionSuspended(int cause);
}
