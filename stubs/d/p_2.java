package d;

/** Holds the app's uid (o) for the traffic counters. */
public final class p_2 {
    public final int o;

    public p_2(int uid) {
        this.o = uid;
    }
}
