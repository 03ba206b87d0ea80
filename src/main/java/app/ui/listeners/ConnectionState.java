/*
 * Three connection states, with UNKNOWN listed first.
 */
package app.ui.listeners;

public enum ConnectionState {
    UNKNOWN, CONNECTED, DISCONNECTED
}
