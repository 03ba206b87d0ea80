package vellero;

import com.google.android.exoplayer2.ExoPlayerLibraryInfo;

/**
 * ExoPlayer version checks: which API forms the served ExoPlayer has. DefaultHttpDataSource.Factory
 * came with 2.13.0; VideoListener went with 2.16.0 (Player.Listener took its place). Also passed to
 * WifiConnectedTrigger as its ssidFilter, where nothing is read from it.
 */
public class ServiceProvider {
    public static boolean isLegacyDataSourceApi() {
        return ExoPlayerLibraryInfo.VERSION_INT < 2_013_000_000;
    }

    public static boolean isLegacyVideoListenerApi() {
        return ExoPlayerLibraryInfo.VERSION_INT < 2_016_000_000;
    }

    public String getExoPlayerVersion() {
        return ExoPlayerLibraryInfo.VERSION;
    }
}
