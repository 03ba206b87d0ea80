package events;

import java.io.Flushable;

/** Stand-in with only the members b_2 (kind 7) calls: an event host that snapshots, dispatches and flushes. */
public abstract class ViewHost {
    public Flushable output;

    public abstract Object snapshot();

    public abstract void dispatch(Object snapshot, int eventId, FrameCallback callback);
}
