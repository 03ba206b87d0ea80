/*
 * A single callback that the finishing test invokes to stop something still pending.
 */
package hooks;

/** Undone when a throughput test finishes (for example a pending start timer). */
public interface StartHook {
    void cancel();
}
