package io.sentry;

/** Shortened Sentry name: the integration/package storage; hands on to SentryIntegrationPackageStorage. */
public final class e3_2 {
    private static final e3_2 INSTANCE = new e3_2();

    public static e3_2 d() {
        return INSTANCE;
    }

    public void a(String integration) {
        SentryIntegrationPackageStorage.getInstance().addIntegration(integration);
    }
}
