/*
 * A single value, sent whenever the connectivity state changes.
 */
package na;

/** Events of a ConnectivityHandler's event bus. */
public enum ConnectivityEvent {
    CONNECTIVITY_STATE_UPDATED
}
