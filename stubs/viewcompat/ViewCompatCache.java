package viewcompat;

/** AndroidX core's ViewCompat animator map under a shortened name. */
public class ViewCompatCache {
    /**
     * Separate from ViewCompat's own animator map, which animate() uses instead.
     */
    public static final java.util.WeakHashMap cache = new java.util.WeakHashMap();
}
