/*
 * A deferred step: whoever holds it calls execute when its time comes.
 */
package tasks;

/** A step handed to a runnable to run later. */
public interface PendingAction {
    void execute();
}
