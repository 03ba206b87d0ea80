package session;

/** Stand-in with only the member b_2 (kind 5) reads. */
public abstract class SessionState {
    public Object queue;
}
