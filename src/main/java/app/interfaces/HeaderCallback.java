package app.interfaces;

/**
 * The host of the history list header (MainActivity).
 */
public interface HeaderCallback {
}
