package io.sentry;

import java.util.ArrayList;

/** Shortened Sentry name: the deserializer's array token; a holds the elements. */
public final class b1_2 implements a1_2 {
    public final ArrayList<Object> a = new ArrayList<>();

    @Override
    public Object getValue() {
        return a;
    }
}
