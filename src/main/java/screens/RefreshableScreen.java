/*
 * Contract for screens that reload; callers pass DEFAULT_MODE to reload without animation.
 */
package screens;

/** A screen that reloads its content; DEFAULT_MODE is the reload without animation. */
public interface RefreshableScreen {
    boolean DEFAULT_MODE = false;

    void refresh(boolean animate);
}
