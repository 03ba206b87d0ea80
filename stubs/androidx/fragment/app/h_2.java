package androidx.fragment.app;

/** Stand-in with only the members DataSubmitTask calls. */
public class h_2 {
    public Object c; public Object o; public Object r;
}
