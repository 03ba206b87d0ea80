package io.sentry;

/** Shortened Sentry static API: i() is Sentry.getSpan(), null when no span is running. */
public final class m2_2 {
    private m2_2() {}

    public static p0_2 i() {
        ISpan span = Sentry.getSpan();
        return span == null ? null : new p0_2(span);
    }
}
