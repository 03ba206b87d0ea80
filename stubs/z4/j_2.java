package z4;

/** Stand-in for a Firebase measurement internal (shortened name). Engagement timer: a() cancels it. */
public final class j_2 {
    public boolean cancelled;

    public void a() {
        cancelled = true;
    }
}
