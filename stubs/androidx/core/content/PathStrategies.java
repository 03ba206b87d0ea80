/*
 * Reads the roots of FileProvider's path strategy by reflection, calling getPathStrategy with 0;
 * any reflective failure, including one thrown inside it, becomes IllegalArgumentException.
 */
package androidx.core.content;

import android.content.Context;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Map;

/**
 * Shortened FileProvider internals that b_2 (kind 21) builds a content URI from: the configured
 * roots and authority of a provider, read from FileProvider's own path strategy.
 */
public final class PathStrategies {
    public final Map<String, File> roots;
    public final String authority;

    private PathStrategies(Map<String, File> roots, String authority) {
        this.roots = roots;
        this.authority = authority;
    }

    @SuppressWarnings("unchecked")
    public static PathStrategies a(Context context, String authority) {
        try {
            Method get = FileProvider.class.getDeclaredMethod("getPathStrategy", Context.class, String.class, int.class);
            get.setAccessible(true);
            Object strategy = get.invoke(null, context, authority, 0);
            Field rootsField = strategy.getClass().getDeclaredField("mRoots");
            rootsField.setAccessible(true);
            return new PathStrategies((Map<String, File>) rootsField.get(strategy), authority);
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("No path strategy for " + authority, e);
        }
    }
}
