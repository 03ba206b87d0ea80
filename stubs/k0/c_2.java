package k0;

/** Shortened androidx.core.util.Pair: a first, b second. */
public final class c_2 {
    public final Object a;
    public final Object b;

    public c_2(Object a, Object b) {
        this.a = a;
        this.b = b;
    }
}
