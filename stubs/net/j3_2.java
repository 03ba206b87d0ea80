package net;

/** Traffic sampler settings: a the interval in ms, b the uid holder, d the callback that keeps the samples. */
public final class j3_2 {
    public final long a;
    public final Object b;
    public final Object d;

    public j3_2(long interval, Object uid, Object callback) {
        this.a = interval;
        this.b = uid;
        this.d = callback;
    }
}
