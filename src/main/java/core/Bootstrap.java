/*
 * Marks process setup as done; the volatile flag makes the write visible to other threads.
 */
package core;

/**
 * Process set-up run first in Application.onCreate. Nothing in the code says what more it prepares;
 * it records that it ran once.
 */
public final class Bootstrap {
    public static volatile boolean done;

    private Bootstrap() {}

    public static void setup() {
        done = true;
    }
}
