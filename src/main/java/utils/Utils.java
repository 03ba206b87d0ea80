/*
 * Wraps Thread.sleep and closing so callers handle no checked exceptions.
 */
package utils;

import java.io.Closeable;

import common.BundleUtils;

/** Sleeping and closing without checked failures. */
public final class Utils {
    private Utils() {}

    /** Sleeps ms; an interrupt ends the sleep and stays set, so loops on isInterrupted() end. */
    public static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            // Re-sets the flag because throwing InterruptedException clears it; otherwise a
            // caller's isInterrupted() check would read false.
            Thread.currentThread().interrupt();
        }
    }

    public static void closeQuietly(Closeable closeable) {
        // Delegates to common.BundleUtils, a different class from util.BundleUtils.
        BundleUtils.closeQuietly(closeable);
    }
}
