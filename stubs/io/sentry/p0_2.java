package io.sentry;

/** Shortened Sentry ISpan (Room query spans); hands on to the span it wraps. */
public final class p0_2 {
    private final ISpan span;

    p0_2(ISpan span) {
        this.span = span;
    }

    public p0_2 r(String operation, String description) {
        return new p0_2(span.startChild(operation, description));
    }

    public void a(SpanStatus status) {
        span.setStatus(status);
    }

    public void m(Throwable throwable) {
        span.setThrowable(throwable);
    }

    public void t() {
        span.finish();
    }

    public void o(SpanStatus status) {
        span.finish(status);
    }
}
