package u2;

/** Stand-in for a Firebase measurement internal (shortened name). Engagement tracker: b the last engagement time, c its timer; a(time, ...) closes the engagement. */
public final class d_2 {
    public long b;
    public final Object c = new z4.j_2();

    public boolean a(long time, boolean force, boolean endSession) {
        b = time;
        return endSession;
    }
}
