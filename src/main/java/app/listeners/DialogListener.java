/*
 * A single callback with no arguments; implementers decide what readiness starts.
 */
package app.listeners;

/**
 * Told when the monster view is laid out and ready.
 */
public interface DialogListener {
    void onMonsterReady();
}
