/*
 * Computes a weighted percentile over recent samples whose total weight is capped at maxWeight.
 * addSample keeps the list in arrival order and trims weight from the front. getPercentile
 * re-sorts by value and walks the cumulative weight. order() sorts only when the requested order
 * differs from currentOrder, so alternating adds and queries pay for a sort each time.
 */
package com.raltatia.sdk.framework;

import java.util.ArrayList;
import java.util.Collections;

/**
 * A percentile over a sliding window of weighted samples, for the video test's bandwidth meter.
 * When the total weight passes the maximum the oldest samples lose weight or drop out. Samples
 * are kept in arrival order or value order as needed (SampleComparator 0 and 1).
 */
class TTExoSlidingPercentile {
    static class Sample {
        int index;
        int weight;
        float value;
    }

    private static final int ORDER_NONE = -1, ORDER_BY_INDEX = 0, ORDER_BY_VALUE = 1;
    private final int maxWeight;
    private final ArrayList<Sample> samples = new ArrayList<>();
    private final SampleComparator byIndex = new SampleComparator(ORDER_BY_INDEX);
    private final SampleComparator byValue = new SampleComparator(ORDER_BY_VALUE);
    private int currentOrder = ORDER_NONE;
    /**
     * Only grows until reset, so sorting by index restores arrival order after a value sort.
     */
    private int nextIndex;
    private int totalWeight;

    TTExoSlidingPercentile(int maxWeight) {
        this.maxWeight = maxWeight;
    }

    static int compareForPrimaryOrder(Sample a, Sample b) { return a.index - b.index; }

    static int compareForSecondaryOrder(Sample a, Sample b) { return Float.compare(a.value, b.value); }

    void reset() {
        samples.clear();
        currentOrder = ORDER_NONE;
        nextIndex = 0;
        totalWeight = 0;
    }

    @SuppressWarnings("unchecked")
    private void order(int order) {
        if (currentOrder != order) {
            Collections.sort(samples, order == ORDER_BY_INDEX ? byIndex : byValue);
            currentOrder = order;
        }
    }

    void addSample(int weight, float value) {
        // Trimming takes position 0 as the oldest sample, so arrival order must be restored first.
        order(ORDER_BY_INDEX);
        Sample sample = new Sample();
        sample.index = nextIndex++;
        sample.weight = weight;
        sample.value = value;
        samples.add(sample);
        totalWeight += weight;
        // With maxWeight 10, weights 4 and 4 and a new 5, the total is 13 and the excess is 3; 3
        // is less than the oldest weight 4, so that sample shrinks to 1 and the total to 10. An
        // oldest sample no heavier than the excess is removed whole and the loop runs again.
        while (totalWeight > maxWeight) {
            int excess = totalWeight - maxWeight;
            Sample oldest = samples.get(0);
            if (oldest.weight <= excess) {
                totalWeight -= oldest.weight;
                samples.remove(0);
            } else {
                oldest.weight -= excess;
                totalWeight -= excess;
            }
        }
    }

    /** The value at the given fraction (0..1) of the total weight; NaN without samples. */
    float getPercentile(float percentile) {
        order(ORDER_BY_VALUE);
        // With weights 2 at 1.0 and 3 at 5.0, percentile 0.5 gives a target of 2.5, first reached
        // at 5.0.
        float desiredWeight = percentile * totalWeight;
        int accumulated = 0;
        for (Sample sample : samples) {
            accumulated += sample.weight;
            if (accumulated >= desiredWeight) return sample.value;
        }
        return samples.isEmpty() ? Float.NaN : samples.get(samples.size() - 1).value;
    }
}
