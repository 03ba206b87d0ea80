package l0;

/** ViewCompat's shared state under a shortened name (read only to load the class). */
public final class y0_2 {
    public static final Object a = new Object();

    private y0_2() {}
}
