package events;

/** Stand-in with only the members b_2 (kind 7) calls: the action handed on with a dispatched event. */
public final class FrameCallback {
    public final Object value; public final int kind;

    public FrameCallback(Object value, int kind) {
        this.value = value;
        this.kind = kind;
    }
}
