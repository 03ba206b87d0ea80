package io.sentry;

/** Shortened Sentry name: the stack-frame filter's mode a (0 in-app frames only, else no JDK/Android modules). */
public final class s3_2 {
    public final int a;

    public s3_2(int a) {
        this.a = a;
    }
}
