/*
 * Plain value holder; the copy constructor copies both fields.
 */
package androidx.emoji2.text;

/**
 * Stand-in for Firebase Remote Config's settings and their builder (shortened name): a is the
 * fetch timeout in seconds, b the minimum fetch interval in seconds.
 */
public final class u_2 {
    public long a = 60L;
    public long b = 43200L;

    public u_2() {}

    public u_2(u_2 builder) {
        this.a = builder.a;
        this.b = builder.b;
    }

    public u_2(long a, long b) {
        this.a = a;
        this.b = b;
    }
}
