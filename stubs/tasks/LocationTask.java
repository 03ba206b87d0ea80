package tasks;

import java.util.concurrent.Executor;

/** Stand-in for a Play services task whose result is already known. */
public class LocationTask<T> {
    private final T result;

    public LocationTask(T result) { this.result = result; }

    /** Hands a non-null result to the listener on the executor. */
    public LocationTask<T> addOnSuccessListener(Executor executor, final Observer<T> observer) {
        // Null skips the listener; Play services passes a successful null result on.
        if (result != null) {
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    observer.onSuccess(result);
                }
            });
        }
        return this;
    }

    /** Hands the result, null too, to the listener at once (shortened name). */
    public LocationTask<T> b(Observer<T> observer) {
        observer.onSuccess(result);
        return this;
    }
}
