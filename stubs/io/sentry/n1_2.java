package io.sentry;

import android.app.Application;

/** Shortened Sentry set-up (the app's SentryAndroid.init); hands on to io.sentry.Sentry. */
public final class n1_2 {
    public n1_2() {}

    /** The app names no DSN, so Sentry starts with an empty one, which Sentry takes as disabled. */
    public static void q(Application application) {
        Sentry.init(options -> options.setDsn(""));
    }

    /** As a logger (the properties loader's): hands on to the library's SystemOutLogger. */
    private final ILogger logger = new SystemOutLogger();

    public ILogger logger() {
        return logger;
    }

    public void l(SentryLevel level, Throwable throwable, String message, Object... args) {
        logger.log(level, throwable, message, args);
    }
}
