/*
 * Holds the connectivity provider that a poller reads and the listener it reports names, values
 * and type changes to.
 */
package network;

import connectivity.ConnectivityProvider;
import l0.u_2;

/** Polls the active network's type on its own thread and tells listener of the first one and of each change. */
public final class NetworkMonitor {
    public final ConnectivityProvider connectivity;
    /**
     * Volatile, so a listener set on one thread is seen by the polling thread.
     */
    public volatile Listener listener;

    public NetworkMonitor(ConnectivityProvider connectivity) {
        this.connectivity = connectivity;
    }

    public interface Listener {
        void onEvent(String name, Object value);

        void onNetworkChanged(u_2 networkType);
    }
}
