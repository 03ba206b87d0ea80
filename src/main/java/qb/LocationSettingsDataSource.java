/*
 * Wraps a refresh action; refresh runs it at once, on the calling thread.
 */
package qb;

/**
 * Location settings source of the connectivity receiver's kind 7: a broadcast refreshes it.
 */
public class LocationSettingsDataSource {
    public final Runnable onRefresh;

    public LocationSettingsDataSource(Runnable onRefresh) {
        this.onRefresh = onRefresh;
    }

    public void refresh() {
        onRefresh.run();
    }
}
