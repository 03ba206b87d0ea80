package io.sentry;

/** Shortened Sentry name: a date provider by kind; hands on to the library's SentryNanotimeDateProvider. */
public final class d3_2 implements s2_2 {
    public final int kind;
    private final SentryDateProvider provider = new SentryNanotimeDateProvider();

    public d3_2(int kind) {
        this.kind = kind;
    }

    @Override
    public SentryDate b() {
        return provider.now();
    }
}
