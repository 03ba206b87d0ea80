package tasks;

/** Stand-in for Play services' success listener (shortened name). */
public interface Observer<T> {
    void onSuccess(T result);
}
