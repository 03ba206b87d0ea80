package app.interfaces;

/**
 * Header callback of the history list, implemented by the hosting activity.
 */
public interface HeaderCallback {
}
