package j4;

/** Stand-in for a Firebase measurement internal (shortened name). Session tracker: p is its session service. */
public final class p_2 {
    public final Object p;

    public p_2(Object service) {
        this.p = service;
    }
}
