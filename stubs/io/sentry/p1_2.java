package io.sentry;

/** Shortened Sentry name: h is the library's no-op logger. */
public final class p1_2 {
    public static final ILogger h = NoOpLogger.getInstance();
}
