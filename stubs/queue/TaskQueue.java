package queue;

/** Stand-in with only the member b_2 (kind 5) calls. */
public interface TaskQueue {
    void enqueue(Object task);
}
