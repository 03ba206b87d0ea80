/*
 * Immutable pair of a tab's display title and its type code.
 */
package app.tabs;

/**
 * A main tab: its title and its type (0 speed test, 1 map, 2 coverage, 3 history).
 */
public final class TabInfo {
    public final String title;
    public final int type;

    public TabInfo(String title, int type) {
        this.title = title;
        this.type = type;
    }
}
