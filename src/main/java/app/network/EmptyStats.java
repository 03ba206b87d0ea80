/*
 * Implements PerformanceStats as a placeholder whose getters all return null, except getItems,
 * which returns a shared read-only empty list. Callers must null-check every boxed result before
 * unboxing it.
 */
package app.network;

import java.util.List;

import kotlin.collections.CollectionsKt;

import stats.PerformanceStats;

/**
 * Dummy test stats, that return null values.
 */
public final class EmptyStats implements PerformanceStats {

    /**
     * Kotlin's emptyList yields a read-only list, so calling add or remove on it throws
     * UnsupportedOperationException.
     */
    public final List items = CollectionsKt.emptyList();

    @Override
    public final Integer getRank() {
        // A null Integer assigned to an int throws a NullPointerException in the caller.
        return null;
    }

    @Override
    public final String getLabel(final int index) {
        return null;
    }

    @Override
    public final Integer getValueAt(final int index) {
        return null;
    }

    @Override
    public final String getTitle() {
        return null;
    }

    @Override
    public final List getItems() {
        // With size zero there is no valid index, and each index-taking getter ignores its
        // argument anyway.
        return items;
    }

    @Override
    public final Integer getScore(final int index) {
        return null;
    }

    @Override
    public final Boolean isFlagged(final int index) {
        return null;
    }

    @Override
    public final Integer getMinimum(final int index) {
        return null;
    }

    @Override
    public final String getNote(final int index) {
        return null;
    }

    @Override
    public final String getUnit(final int index) {
        return null;
    }

    @Override
    public final String getSummary(final int index) {
        return null;
    }

    @Override
    public final Integer getMaximum(final int index) {
        return null;
    }

    @Override
    public final Boolean isEnabled(final int index) {
        return null;
    }

    @Override
    public final Boolean isVisible(final int index) {
        return null;
    }

    @Override
    public final Integer getTotal() {
        return null;
    }

    @Override
    public final Boolean isPassed(final int index) {
        return null;
    }

    @Override
    public final Boolean isActive(final int index) {
        return null;
    }
}
