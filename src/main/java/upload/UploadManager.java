/*
 * Shared state and steps of a threaded chunked HTTP upload. Per connection the steps must run as
 * setChunkSize, openOutput, writePayload, readResponse, because HttpURLConnection refuses a
 * streaming mode once connected, getOutputStream() connects, and getResponseCode() completes the
 * request. Events and errors leave through EventListener and ErrorHandler.
 */
package upload;

import java.io.DataOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CyclicBarrier;
import java.util.concurrent.atomic.AtomicBoolean;

import latency.KeyValue;
import transfer.DelayedRunnable;

/**
 * Multi-thread upload run by BackgroundTaskRunner kind 19 workers; only the members those workers
 * call. No job of this app reaches kind 19 (the speed test's upload runs in the task SDK).
 */
public class UploadManager {
    /** The running worker threads. */
    public static class ThreadRegistry {
        public final Set<Thread> threads = ConcurrentHashMap.newKeySet();

        public void register(Thread thread) {
            threads.add(thread);
        }

        public void unregister(Thread thread) {
            threads.remove(thread);
        }
    }

    /** Told of worker events and errors. */
    public interface EventListener {
        void onEvent(String name, KeyValue[] values, Object snapshot);

        void onError(Throwable error, Object snapshot);
    }

    /** Told of unexpected worker failures. */
    public interface ErrorHandler {
        void handle(Exception error);
    }

    public final ThreadRegistry threadRegistry = new ThreadRegistry();
    /**
     * With one party, await() returns at once for every caller; making n workers wait for each
     * other takes a barrier of n parties, assigned before they await.
     */
    public CyclicBarrier startBarrier = new CyclicBarrier(1);
    public EventListener eventListener;
    public ErrorHandler errorHandler;
    public final AtomicBoolean thresholdReached = new AtomicBoolean();
    public boolean largeChunks;
    public boolean started;

    public Object snapshot() {
        return null;
    }

    public boolean useLargeChunks() {
        return largeChunks;
    }

    public void setChunkSize(HttpURLConnection connection, int size) {
        // Must run before the connection connects, or HttpURLConnection throws
        // IllegalStateException; the body then goes out in chunks of size bytes, and a size of 0
        // or less picks the default.
        connection.setChunkedStreamingMode(size);
    }

    public void applyHeaders(HttpURLConnection connection) {
    }

    public void applyTimeouts(HttpURLConnection connection) {
    }

    public static void markStarted(UploadManager manager) {
        manager.started = true;
    }

    public static DataOutputStream openOutput(HttpURLConnection connection) throws IOException {
        // setDoOutput(true) must precede getOutputStream(), which connects; on HTTP it also turns
        // the default GET into POST.
        connection.setDoOutput(true);
        return new DataOutputStream(connection.getOutputStream());
    }

    public static void writeHeader(TaskType<HttpURLConnection> source, DataOutputStream stream) throws IOException {
    }

    public void writePayload(DataOutputStream stream, int chunkSize, DelayedRunnable payload) throws IOException {
        stream.write(payload.next(chunkSize));
    }

    public static void readResponse(UploadManager manager, TaskType<HttpURLConnection> source, HttpURLConnection connection) throws IOException {
        // getResponseCode() sends the rest of the request and blocks for the status line; the code
        // is not kept, and failures surface as IOException.
        connection.getResponseCode();
    }
}
