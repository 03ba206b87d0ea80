/*
 * A single callback that the finishing test invokes to free a resource it holds.
 */
package hooks;

/** Released when a throughput test finishes (for example a wake lock). */
public interface ReleaseHook {
    void release();
}
