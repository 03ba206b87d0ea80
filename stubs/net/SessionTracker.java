package net;

/** Stand-in for a Firebase measurement internal (no Firebase here); only the members NetworkJob (type 1) calls. */
public class SessionTracker {
    public SessionState current;
    public Object host;

    public void update(SessionState state, boolean flag, long timestamp) {
        current = state;
    }
}
