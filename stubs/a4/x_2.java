/*
 * Hands on to DefaultBandwidthMeter.Builder; field c is applied only when a() builds.
 */
package a4;

import android.content.Context;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;

/**
 * Shortened ExoPlayer DefaultBandwidthMeter.Builder: c(estimate) and b(networkType, estimate) set
 * the initial bitrate estimates, the field c the sliding window's maximum weight, a() builds; the
 * library's builder does the work.
 */
public class x_2 {
    private final DefaultBandwidthMeter.Builder builder;
    public int c = DefaultBandwidthMeter.DEFAULT_SLIDING_WINDOW_MAX_WEIGHT;

    public x_2(Context context) {
        builder = new DefaultBandwidthMeter.Builder(context);
    }

    public x_2 c(long initialBitrateEstimate) {
        builder.setInitialBitrateEstimate(initialBitrateEstimate);
        return this;
    }

    public x_2 b(int networkType, long initialBitrateEstimate) {
        builder.setInitialBitrateEstimate(networkType, initialBitrateEstimate);
        return this;
    }

    public DefaultBandwidthMeter a() {
        return builder.setSlidingWindowMaxWeight(c).build();
    }
}
