package events;

/** Stand-in with only the members DataSubmitTask calls. */
public class ReleaseAction {
    public final Object value; public final int kind;
    public ReleaseAction(Object value, int kind) { this.value = value; this.kind = kind; }
}
