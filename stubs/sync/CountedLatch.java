package sync;

/** Stand-in with only the members b_2 (kind 10) calls: a latch released when its count reaches zero. */
public abstract class CountedLatch {
    public final Object lock = new Object();
    public boolean closed;
    public long count;

    public abstract void fail(Throwable error);

    public abstract void release();
}
