/*
 * Callback receiving an int network type.
 */
package a4;

/** Shortened ExoPlayer NetworkTypeObserver.Listener: told the new network type. */
public interface w_2 {
    void a(int networkType);
}
