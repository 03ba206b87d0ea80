package io.sentry;

import java.util.HashMap;
import java.util.Map;

/** Shortened Sentry name: an event hint (Hint, final in the library, its store private): named values in a. */
public final class x_2 {
    public final Map<String, Object> a = new HashMap<>();

    public synchronized void c(Object hint, String name) {
        a.put(name, hint);
    }

    public synchronized <T> T b(Class<T> type, String name) {
        Object hint = a.get(name);
        return type.isInstance(hint) ? type.cast(hint) : null;
    }
}
