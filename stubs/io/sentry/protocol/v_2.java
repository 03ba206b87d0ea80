package io.sentry.protocol;

/** Shortened Sentry name: a stack frame as the frame filter reads it: u in-app, p its module. */
public final class v_2 {
    public Boolean u;
    public String p;
}
