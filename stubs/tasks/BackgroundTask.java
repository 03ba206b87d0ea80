package tasks;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;

/**
 * Stand-in for Play services' Task: a result or an exception that arrives once; listeners and
 * continuations run on their executor when it does.
 */
public final class BackgroundTask {
    private final List<Runnable> waiting = new ArrayList<>();
    private boolean complete;
    private Object result;
    private Exception exception;

    public synchronized boolean isComplete() {
        return complete;
    }

    public synchronized boolean isSuccessful() {
        return complete && exception == null;
    }

    public synchronized Object getResult() {
        // Returns null before completion or after a failure, where Play services' getResult throws
        // IllegalStateException or RuntimeExecutionException.
        return result;
    }

    public synchronized Exception getException() {
        return exception;
    }

    public void setResult(Object value) {
        finish(value, null);
    }

    public void setException(Exception e) {
        finish(null, e);
    }

    private void finish(Object value, Exception e) {
        List<Runnable> run;
        synchronized (this) {
            if (complete) {
                throw new IllegalStateException("Task is already complete");
            }
            complete = true;
            result = value;
            exception = e;
            run = new ArrayList<>(waiting);
            waiting.clear();
        }
        for (Runnable r : run) {
            r.run();
        }
    }

    private void whenComplete(Runnable r) {
        synchronized (this) {
            if (!complete) {
                waiting.add(r);
                return;
            }
        }
        r.run();
    }

    public BackgroundTask addOnCompleteListener(CompleteListener listener) {
        return addOnCompleteListener(CallbackExecutors.MAIN_THREAD, listener);
    }

    public BackgroundTask addOnCompleteListener(Executor executor, CompleteListener listener) {
        whenComplete(() -> executor.execute(() -> listener.onComplete(this)));
        return this;
    }

    public BackgroundTask addOnFailureListener(Executor executor, FailureListener listener) {
        whenComplete(() -> {
            if (getException() != null) {
                executor.execute(() -> listener.onFailure(getException()));
            }
        });
        return this;
    }

    public BackgroundTask continueWithTask(Executor executor, Continuation continuation) {
        BackgroundTask next = new BackgroundTask();
        whenComplete(() -> executor.execute(() -> {
            try {
                follow(continuation.then(this), next);
            } catch (Exception e) {
                next.setException(e);
            }
        }));
        return next;
    }

    public BackgroundTask onSuccessTask(SuccessContinuation continuation) {
        // Runs the continuation on the completing thread; Play services' one-argument
        // onSuccessTask runs it on the main thread.
        return onSuccessTask(Runnable::run, continuation);
    }

    public BackgroundTask onSuccessTask(Executor executor, SuccessContinuation continuation) {
        BackgroundTask next = new BackgroundTask();
        whenComplete(() -> {
            if (getException() != null) {
                next.setException(getException());
                return;
            }
            executor.execute(() -> {
                try {
                    follow(continuation.then(getResult()), next);
                } catch (Exception e) {
                    next.setException(e);
                }
            });
        });
        return next;
    }

    private static void follow(BackgroundTask from, BackgroundTask to) {
        from.whenComplete(() -> {
            if (from.getException() != null) {
                to.setException(from.getException());
            } else {
                to.setResult(from.getResult());
            }
        });
    }
}
