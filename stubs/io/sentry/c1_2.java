package io.sentry;

import java.util.HashMap;

/** Shortened Sentry name: the deserializer's object token; a holds the members by name. */
public final class c1_2 implements a1_2 {
    public final HashMap<String, Object> a = new HashMap<>();

    @Override
    public Object getValue() {
        return a;
    }
}
