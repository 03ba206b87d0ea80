package io.sentry;

/** Shortened Sentry SpanStatus: the two statuses the Room queries set. */
public final class f4_2 {
    public static final SpanStatus OK = SpanStatus.OK;
    public static final SpanStatus INTERNAL_ERROR = SpanStatus.INTERNAL_ERROR;

    private f4_2() {}
}
