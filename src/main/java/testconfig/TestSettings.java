/*
 * An immutable pair of limits fixed at construction: a byte threshold and a millisecond timeout,
 * neither checked here.
 */
package testconfig;

/**
 * Limits of one throughput test: it ends when thresholdBytes have been moved (0 = no threshold),
 * or timeoutMs after it started.
 */
public final class TestSettings {
    public final long thresholdBytes;
    public final long timeoutMs;

    public TestSettings(long thresholdBytes, long timeoutMs) {
        this.thresholdBytes = thresholdBytes;
        this.timeoutMs = timeoutMs;
    }
}
