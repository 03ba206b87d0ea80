package net;

/** Stand-in for a Firebase measurement internal (shortened name). The "app went to the background" step: p the session tracker, c the time, o the elapsed time. */
public final class p5_2 {
    public final j4.p_2 p;
    public final long c;
    public final long o;

    public p5_2(j4.p_2 tracker, long timestamp, long elapsed) {
        this.p = tracker;
        this.c = timestamp;
        this.o = elapsed;
    }
}
