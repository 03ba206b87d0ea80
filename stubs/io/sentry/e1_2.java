package io.sentry;

/** Shortened Sentry name: the deserializer's primitive token; a is the value. */
public final class e1_2 implements a1_2 {
    public final Object a;

    public e1_2(Object a) {
        this.a = a;
    }

    @Override
    public Object getValue() {
        return a;
    }
}
