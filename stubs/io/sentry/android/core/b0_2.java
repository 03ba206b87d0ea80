package io.sentry.android.core;

import io.sentry.ILogger;

/** Stand-in for sentry-android's build info provider (not on the class path); keeps its logger. */
public final class b0_2 {
    public final ILogger logger;

    public b0_2(ILogger logger) {
        this.logger = logger;
    }
}
