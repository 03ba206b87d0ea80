package io.sentry;

import android.app.Application;

/** Shortened Sentry set-up (the app's SentryAndroid.init); hands on to io.sentry.Sentry. */
public final class n1_2 {
    private n1_2() {}

    /** The app names no DSN, so Sentry starts with an empty one, which Sentry takes as disabled. */
    public static void q(Application application) {
        Sentry.init(options -> options.setDsn(""));
    }
}
