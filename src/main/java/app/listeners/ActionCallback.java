/*
 * A single method with no arguments or result, so implementers carry any state they need.
 */
package app.listeners;

/**
 * A deferred monster animation step, run when its animation ends.
 */
public interface ActionCallback {
    void run();
}
