package io.sentry.transport;

import io.sentry.SentryDate;
import io.sentry.SentryDateProvider;
import io.sentry.SentryInstantDateProvider;
import io.sentry.s2_2;

/** Shortened Sentry name: a date provider; hands on to the library's SentryInstantDateProvider. */
public final class q_2 implements s2_2 {
    private final SentryDateProvider provider = new SentryInstantDateProvider();

    @Override
    public SentryDate b() {
        return provider.now();
    }
}
