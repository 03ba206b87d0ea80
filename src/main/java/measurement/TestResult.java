/*
 * The setters lock the instance and the fields are volatile, so workers and the listener can read
 * them from any thread.
 */
package measurement;

/**
 * What a throughput test measured: the server (ip, host; second pair for a second server), the
 * delay until data flowed, and the bytes moved over the transfer's duration.
 */
public final class TestResult {
    public String ip;
    public String host;
    public String secondIp;
    public String secondHost;
    public long transferStartDelay;
    private volatile long transferDuration;
    private volatile long transferred;

    public synchronized void setTransferDuration(long durationMs) {
        this.transferDuration = durationMs;
    }

    public synchronized void setTransferred(long bytes) {
        this.transferred = bytes;
    }

    public long getTransferDuration() {
        return transferDuration;
    }

    public long getTransferred() {
        return transferred;
    }

    /** Throughput in bits per second: bytes moved times 8 over the duration, 0 before any. */
    public synchronized long getThroughputBps() {
        // Example: 1,250,000 bytes over 1000 ms gives 1,250,000 × 8 × 1000 / 1000 = 10,000,000
        // bps; integer division drops any fraction.
        return transferDuration <= 0 ? 0 : transferred * 8L * 1000L / transferDuration;
    }
}
