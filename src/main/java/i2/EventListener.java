/*
 * The static onEvent only forwards the event to the given listener's onConnectivityEvent.
 */
package i2;

/**
 * Listener of connectivity broadcasts (the connectivity receiver, kind 2).
 */
public interface EventListener {
    void onConnectivityEvent(Object event);

    static void onEvent(EventListener listener, Object event) {
        listener.onConnectivityEvent(event);
    }
}
