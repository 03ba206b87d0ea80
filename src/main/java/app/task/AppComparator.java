/*
 * Sorts AppPerformance groups alphabetically by name, ignoring case. The mode is stored but not
 * consulted, and a null name sorts as the text "null".
 */
package app.task;

import java.util.Comparator;

import app.speedtest.apps.AppPerformance;

/**
 * Comparator picked by mode: 26 orders app groups by name.
 */
public final class AppComparator implements Comparator {
    private final int mode;

    public AppComparator(int mode) {
        this.mode = mode;
    }

    @Override
    public int compare(Object first, Object second) {
        return String.valueOf(((AppPerformance) first).name).compareToIgnoreCase(String.valueOf(((AppPerformance) second).name));
    }
}
