package c5;

/** A cancellable task under a shortened name: p guards q, its cancel listener. */
public class o_2 {
    public final Object p = new Object();
    public d_2 q;
}
