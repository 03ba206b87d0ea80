package androidx.fragment.app;

/** Stand-in with only the members DataSubmitTask calls. */
public class h_2 {
    public Object c; public Object o; public Object r;
    public Object a; public Object b; public Object d; public Object e;
    public h_2() { }
    /** ThroughputServerResponseTest's helper: its config, location, tagger and threads; r is the test. */
    public h_2(Object config, Object locationRepository, Object dateTimeRepository, Object threadFactory) {
        this.a = config; this.b = locationRepository; this.d = dateTimeRepository; this.e = threadFactory;
    }
}
