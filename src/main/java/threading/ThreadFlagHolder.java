/*
 * Each thread sees its own flag, which is null until that thread sets it.
 */
package threading;

/** A per-thread flag, set to true on the thread that runs the holder's step. */
public final class ThreadFlagHolder {
    public final ThreadLocal<Boolean> threadFlag = new ThreadLocal<>();
}
