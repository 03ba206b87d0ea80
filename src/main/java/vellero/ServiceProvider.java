/*
 * Answers at run time which ExoPlayer API forms and modules are linked, comparing
 * ExoPlayerLibraryInfo.VERSION_INT with fixed thresholds and probing for classes by name.
 */
package vellero;

import com.google.android.exoplayer2.ExoPlayerLibraryInfo;

/**
 * ExoPlayer version checks: which API forms the served ExoPlayer has. DefaultHttpDataSource.Factory
 * came with 2.13.0; VideoListener went with 2.16.0 (Player.Listener took its place). Also passed to
 * WifiConnectedTrigger as its ssidFilter, where nothing is read from it.
 */
public class ServiceProvider {
    public static boolean isLegacyDataSourceApi() {
        // VERSION_INT packs a version as major times 1,000,000 plus minor times 1,000 plus patch,
        // so 2.12.4 gives 2012004, below 2_013_000, and counts as legacy, while 2.13.0 does not.
        return ExoPlayerLibraryInfo.VERSION_INT < 2_013_000;
    }

    public static boolean isLegacyVideoListenerApi() {
        return ExoPlayerLibraryInfo.VERSION_INT < 2_016_000;
    }

    public String getExoPlayerVersion() {
        return ExoPlayerLibraryInfo.VERSION;
    }

    public ServiceProvider() {
    }

    /** As the YouTube format selector VideoTestTask2 falls back on: the format (itag) to pick. */
    public ServiceProvider(int format) {
    }

    /** Whether the class is on the class path (an absent or unlinkable class gives false). */
    public boolean isClassAvailable(String className) {
        try {
            // Class.forName loads and initializes the class with the caller's loader, so a true
            // result has also run its static initializer.
            Class.forName(className);
            return true;
        } catch (ClassNotFoundException | NoClassDefFoundError e) {
            return false;
        }
    }

    /** The served ExoPlayer's version when its DASH module is on the class path, else "". */
    public String dashVersion() {
        // Once the class is found, returns the core library's VERSION, not a version read from the
        // DASH module itself.
        return isClassAvailable("com.google.android.exoplayer2.source.dash.DashMediaSource") ? ExoPlayerLibraryInfo.VERSION : "";
    }

    /** The served ExoPlayer's version when its HLS module is on the class path, else "". */
    public String hlsVersion() {
        return isClassAvailable("com.google.android.exoplayer2.source.hls.HlsMediaSource") ? ExoPlayerLibraryInfo.VERSION : "";
    }
}
