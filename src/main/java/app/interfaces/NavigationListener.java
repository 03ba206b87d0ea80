package app.interfaces;

/**
 * The activity the speed test screen navigates through (MainActivity).
 */
public interface NavigationListener {
}
