package com.google.android.exoplayer2.trackselection;

/**
 * Shortened AdaptiveTrackSelection.Factory, its settings given in the order (bandwidth fraction,
 * then the three durations in ms); the library's factory does the work.
 */
public class b_2 extends AdaptiveTrackSelection.Factory {
    public b_2() {
        super();
    }

    public b_2(float bandwidthFraction, int minDurationForQualityIncreaseMs, int maxDurationForQualityDecreaseMs,
            int minDurationToRetainAfterDiscardMs) {
        super(minDurationForQualityIncreaseMs, maxDurationForQualityDecreaseMs, minDurationToRetainAfterDiscardMs,
                bandwidthFraction);
    }
}
