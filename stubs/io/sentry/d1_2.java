package io.sentry;

/** Shortened Sentry name: the deserializer's name token; a is the member name. */
public final class d1_2 implements a1_2 {
    public final String a;

    public d1_2(String a) {
        this.a = a;
    }

    @Override
    public Object getValue() {
        return a;
    }
}
