/*
 * Holds two platform handles as plain Object references, so every reader must cast them to their
 * real types before use.
 */
package connectivity;

/** What the network monitor reads: the permission check (permissionSource) and the ConnectivityManager. */
public final class ConnectivityProvider {
    public final Object permissionSource;
    public final Object connectivityManager;

    public ConnectivityProvider(Object permissionSource, Object connectivityManager) {
        this.permissionSource = permissionSource;
        this.connectivityManager = connectivityManager;
    }
}
