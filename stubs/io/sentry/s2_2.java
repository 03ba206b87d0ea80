package io.sentry;

/** Shortened Sentry name: SentryDateProvider, whose now() is called b() here. */
public interface s2_2 {
    SentryDate b();
}
