package state;

/** Stand-in with only the constant b_2 (kind 6) reads. */
public final class StateFlags {
    public static final int STATE_IDLE = 0;

    private StateFlags() {}
}
