package io.sentry.config;

/** Shortened Sentry name: the environment-variable properties provider; hands on to the library's. */
public final class c_2 extends e_2 {
    public c_2() {
        super(new EnvironmentVariablePropertiesProvider());
    }
}
