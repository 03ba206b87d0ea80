/*
 * Orders TTExoSlidingPercentile.Sample objects for sorting. The mode fixed at construction picks
 * the comparison: mode 0 uses that class's primary-order method and any other value uses its
 * secondary-order method. Arguments that are not Samples fail the casts with ClassCastException.
 */
package com.raltatia.sdk.framework;

import java.util.Comparator;

public final class SampleComparator implements Comparator {
    public final int sortMode;

    public SampleComparator(int mode) {
        this.sortMode = mode;
    }

    @Override
    public final int compare(Object o1, Object o2) {
        int sortMode = this.sortMode;
        TTExoSlidingPercentile.Sample sample1 = (TTExoSlidingPercentile.Sample) o1;
        TTExoSlidingPercentile.Sample sample2 = (TTExoSlidingPercentile.Sample) o2;
        switch (sortMode) {
            case 0:
                return TTExoSlidingPercentile.compareForPrimaryOrder(sample1, sample2);
            default:
                return TTExoSlidingPercentile.compareForSecondaryOrder(sample1, sample2);
        }
    }
}
