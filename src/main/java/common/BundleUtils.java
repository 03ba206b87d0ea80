/*
 * Translates a name between two parallel String tables, and closes streams without letting an
 * IOException escape.
 */
package common;

import java.io.Closeable;
import java.io.IOException;

/** Name mapping and quiet closing for BackgroundTaskRunner. */
public final class BundleUtils {
    /** The name at the same index in the other table, or null when the name is not in the first. */
    public static String mapName(String name, String[] from, String[] to) {
        // Scans only up to the shorter table and returns at the first match, so with from {a,b}
        // and to {x}, "b" yields null; a duplicated name maps by its first index.
        for (int i = 0; i < Math.min(from.length, to.length); i++) {
            if (from[i].equals(name)) {
                return to[i];
            }
        }
        return null;
    }

    public static void closeQuietly(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (IOException ignored) {
        }
    }
}
