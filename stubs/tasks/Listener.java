package tasks;

/** Stand-in for Play services' failure listener (shortened name). */
public interface Listener {
    void onError(Exception e);
}
